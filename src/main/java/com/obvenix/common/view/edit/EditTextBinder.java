/*
 * Fluent wrapper that attaches any number of TextWatchers to one EditText; each addTextWatcher
 * call adds another watcher and never removes earlier ones.
 */
package com.obvenix.common.view.edit;

import android.content.Context;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Binds text watchers to an EditText: {@code EditTextBinder.bind(ctx, editText).addTextWatcher(watcher)}.
 */
public class EditTextBinder {

    private final EditText editText;

    private EditTextBinder(EditText editText) {
        this.editText = editText;
    }

    /**
     * The returned binder holds only the EditText; the context is not kept.
     */
    public static EditTextBinder bind(Context context, EditText editText) {
        return new EditTextBinder(editText);
    }

    /**
     * Adds the watcher to the bound EditText.
     */
    public EditTextBinder addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
        // Returning this lets calls chain, so several watchers can be added in one statement.
        return this;
    }
}
