/*
 * Shows a static car-information layout. The fragment only inflates fragment_car_info and has no
 * logic or state of its own; TAG holds its simple class name.
 */
package com.obvenix.credit.me.user.info.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvenix.credit.R;
import com.obvenix.credit.base.BaseFragment;

public class CarInfoFragment extends BaseFragment {
	public static final String TAG = CarInfoFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_car_info, container, false);
	}

}
