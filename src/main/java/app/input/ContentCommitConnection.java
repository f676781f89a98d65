package app.input;

import C0.p_2;
import C0.t_2;

import N.S_2;
import N.d_2;
import N.f_2;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import s3.c_2;

/**
 * Passes content committed by an input method to the listener's view, and uses the wrapped
 * connection only when that call returns a non-null result.
 */
public final class ContentCommitConnection extends InputConnectionWrapper {

    public final p_2 listener;

    public ContentCommitConnection(InputConnection inputConnection, p_2 view) {
        // Not mutable, so the target connection cannot be replaced afterwards.
        super(inputConnection, false);
        this.listener = view;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        t_2 wrapper;
        if (inputContentInfo == null) {
            wrapper = null;
        } else {
            wrapper = new t_2(new c_2(inputContentInfo), 7);
        }
        p_2 view = this.listener;
        view.getClass();
        Bundle extras;
        // Bit 1 asks for read access to the content URI; if that step throws, the commit goes to
        // the wrapped connection unchanged.
        if ((i & 1) != 0) {
            try {
                ((c_2) wrapper.b).z();
            } catch (Exception e) {
                return super.commitContent(inputContentInfo, i, bundle);
            }
            InputContentInfo contentInfo = (InputContentInfo) ((c_2) wrapper.b).b;
            // The caller's bundle is copied so adding the content info does not change it.
            extras = bundle == null ? new Bundle() : new Bundle(bundle);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
        } else {
            extras = bundle;
        }
        ClipData clipData = new ClipData(((InputContentInfo) ((c_2) wrapper.b).b).getDescription(), new ClipData.Item(((InputContentInfo) ((c_2) wrapper.b).b).getContentUri()));
        N.c_2 builder;
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new c_2(clipData, 2);
        } else {
            d_2 legacy = new d_2();
            builder = legacy;
            legacy.b = clipData;
            legacy.c = 2;
        }
        builder.l(((InputContentInfo) ((c_2) wrapper.b).b).getLinkUri());
        builder.k(extras);
        f_2 payload = builder.f();
        return S_2.h((View) view.b, payload) == null ? true : super.commitContent(inputContentInfo, i, bundle);
    }
}
