/*
 * Handles two clicks on the cash book screen. Action 0 opens a single-choice language list with
 * the saved language checked. Any other action starts CloseDayActivity. The picked row is handled
 * by a DialogClickListener of kind 1, which receives the same LANGUAGES list so that row indexes
 * line up. The branch is forwarded from the activity only when it has one.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import app.ralletro.util.LangOption;
import app.ralletro.util.LocaleHelper;

import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.CashBookActivity;
import com.velvara.ralletro.ui.CloseDayActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CashBookClickListener implements View.OnClickListener {
    public final int action;
    public final CashBookActivity activity;

    public CashBookClickListener(CashBookActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CashBookActivity cashBookActivity = this.activity;
        switch (this.action) {
            case 0:
                List<LangOption> languages = LocaleHelper.LANGUAGES;
                SharedPreferences sharedPreferences = cashBookActivity.getSharedPreferences("cashbook_lang", Context.MODE_PRIVATE);
                String savedCode = sharedPreferences.getString("code", "");
                // Keeps the comparison below working on a non-null code.
                if (savedCode == null) {
                    savedCode = "";
                }
                Iterator<LangOption> iterator = languages.iterator();
                // Linear search for the saved code's position. Running off the end sets -1, and a
                // code in the third slot gives 2.
                int checkedIndex = 0;
                while (true) {
                    if (!iterator.hasNext()) {
                        checkedIndex = -1;
                        break;
                    }
                    if (Intrinsics.areEqual(iterator.next().code, savedCode)) {
                        break;
                    }
                    checkedIndex++;
                }
                // A saved code that matches no language checks the first entry, so one row is
                // always marked.
                if (checkedIndex < 0) {
                    checkedIndex = 0;
                }
                AlertDialog.Builder pickerDialogBuilder = new AlertDialog.Builder(cashBookActivity);
                pickerDialogBuilder.setTitle(R.string.language);
                // Labels are built in LANGUAGES order, so a picked index addresses the same item
                // in `languages` inside DialogClickListener.
                ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(languages, 10));
                for (LangOption langOption : languages) {
                    labels.add(langOption.label);
                }
                CharSequence[] items = (CharSequence[]) labels.toArray(new String[0]);
                DialogClickListener dialogClickListener = new DialogClickListener(cashBookActivity, languages, 1);
                // Items, listener, checked row and single-choice mode are written directly into
                // the builder's AlertParams before show() builds the dialog from them.
                AlertController.AlertParams alertParams = (AlertController.AlertParams) pickerDialogBuilder.P;
                alertParams.mItems = items;
                alertParams.mOnClickListener = dialogClickListener;
                alertParams.mCheckedItem = checkedIndex;
                alertParams.mIsSingleChoice = true;
                pickerDialogBuilder.show();
                return;
            default:
                // The "branch" extra is only added when non-null, so CloseDayActivity gets no such
                // key otherwise.
                String branch = cashBookActivity.branch;
                Intent intent = new Intent(cashBookActivity, CloseDayActivity.class);
                if (branch != null) {
                    intent.putExtra("branch", branch);
                }
                cashBookActivity.startActivity(intent);
                return;
        }
    }
}
