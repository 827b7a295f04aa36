/*
 * Adds nothing to BaseFragment; subclasses get its request, analytics and transition behaviour
 * unchanged.
 */
package com.obvenix.credit.base;

public class LazyloadFragment extends BaseFragment {
}
