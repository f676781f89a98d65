/*
 * Wraps an input connection so that content an input method commits by URI is offered first to the
 * listener view's receive-content handling. It goes to the wrapped connection only if the view
 * hands part of it back, or if the permission request fails. commitContent wraps the platform info
 * and requests read permission when the grant flag is set. It then packs the content URI,
 * description and link URI into a ContentInfoCompat with input-method source and passes it to
 * ViewCompat.performReceiveContent.
 */
package app.input;

import androidx.core.view.inputmethod.InputContentInfoCompat;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentCommitConnection extends InputConnectionWrapper {

    public final View listener;

    public ContentCommitConnection(InputConnection inputConnection, View listener) {
        super(inputConnection, false);
        this.listener = listener;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle bundle) {
        InputContentInfoCompat wrapper;
        if (inputContentInfo == null) {
            wrapper = null;
        } else {
            wrapper = InputContentInfoCompat.wrap(inputContentInfo);
        }
        View view = this.listener;
        view.getClass();
        Bundle extras;
        // With the grant flag set, permission is requested before the view sees the URI; if the
        // request throws, the commit goes to the wrapped connection with its original arguments
        // and the view is skipped.
        if ((flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                wrapper.requestPermission();
            } catch (Exception e) {
                return super.commitContent(inputContentInfo, flags, bundle);
            }
            InputContentInfo contentInfo = (InputContentInfo) wrapper.unwrap();
            // The extras are built in a new Bundle, so the caller's bundle is left unchanged, and
            // the platform info is stored under the androidx input-content key.
            extras = bundle == null ? new Bundle() : new Bundle(bundle);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
        } else {
            extras = bundle;
        }
        ClipData clipData = new ClipData(((InputContentInfo) wrapper.unwrap()).getDescription(), new ClipData.Item(((InputContentInfo) wrapper.unwrap()).getContentUri()));
        ContentInfoCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
        } else {
            ContentInfoCompat.Builder legacy = new ContentInfoCompat.Builder(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD);
            builder = legacy;
            legacy.setClip(clipData);
            legacy.setSource(ContentInfoCompat.SOURCE_INPUT_METHOD);
        }
        builder.setLinkUri(((InputContentInfo) wrapper.unwrap()).getLinkUri());
        builder.setExtras(extras);
        ContentInfoCompat payload = builder.build();
        // performReceiveContent returns whatever the view did not consume: null means it took
        // everything, so the commit counts as handled; any remainder sends the original call on to
        // the wrapped connection.
        return ViewCompat.performReceiveContent(view, payload) == null ? true : super.commitContent(inputContentInfo, flags, bundle);
    }
}
