// Stand-in for com.google.android.material.dialog.MaterialAlertDialogBuilder (Material Components):
// AppCompat's AlertDialog.Builder, whose setters return this builder type.
package com.google.android.material.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Unlike the real builder, this one applies no Material theme overlay or shaped background, and
 * only the setters overridden below return this type; the other setters return
 * AlertDialog.Builder.
 */
public class MaterialAlertDialogBuilder extends AlertDialog.Builder {

    public MaterialAlertDialogBuilder(Context context) {
        super(context);
    }

    public MaterialAlertDialogBuilder(Context context, int overrideThemeResId) {
        super(context, overrideThemeResId);
    }

    @Override
    public MaterialAlertDialogBuilder setTitle(int titleId) {
        return (MaterialAlertDialogBuilder) super.setTitle(titleId);
    }

    @Override
    public MaterialAlertDialogBuilder setMessage(int messageId) {
        return (MaterialAlertDialogBuilder) super.setMessage(messageId);
    }

    @Override
    public MaterialAlertDialogBuilder setMessage(CharSequence message) {
        return (MaterialAlertDialogBuilder) super.setMessage(message);
    }

    @Override
    public MaterialAlertDialogBuilder setView(View view) {
        return (MaterialAlertDialogBuilder) super.setView(view);
    }

    @Override
    public MaterialAlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.setPositiveButton(textId, listener);
    }

    @Override
    public MaterialAlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.setNegativeButton(textId, listener);
    }
}
