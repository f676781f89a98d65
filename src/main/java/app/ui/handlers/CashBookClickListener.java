package app.ui.handlers;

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

/**
 * Action 0 opens the language picker. Any other value opens CloseDayActivity for the current
 * branch.
 */
public final class CashBookClickListener implements View.OnClickListener {
    public final int action;
    public final CashBookActivity activity;

    public CashBookClickListener(CashBookActivity cashBookActivity, int i) {
        this.action = i;
        this.activity = cashBookActivity;
    }

    @Override
    public final void onClick(View view) {
        CashBookActivity cashBookActivity = this.activity;
        switch (this.action) {
            case 0:
                int i = CashBookActivity.FLAG;
                Intrinsics.checkNotNullParameter(cashBookActivity, "this$0");
                List<LangOption> list = LocaleHelper.LANGUAGES;
                SharedPreferences sharedPreferences = cashBookActivity.getSharedPreferences("cashbook_lang", 0);
                String string = sharedPreferences.getString("code", "");
                // Guards against a stored null, since the caller needs a non-null code to compare
                // against.
                if (string == null) {
                    string = "";
                }
                Iterator<LangOption> iterator = list.iterator();
                // Index of the saved code in LANGUAGES. If it is not found, the index is -1 and is
                // then reset to 0, so an unknown code preselects the first entry.
                int i2 = 0;
                while (true) {
                    if (!iterator.hasNext()) {
                        i2 = -1;
                        break;
                    }
                    if (Intrinsics.areEqual(iterator.next().code, string)) {
                        break;
                    }
                    i2++;
                }
                if (i2 < 0) {
                    i2 = 0;
                }
                AlertDialog.Builder pickerDialogBuilder = new AlertDialog.Builder(cashBookActivity);
                pickerDialogBuilder.setTitle(R.string.language);
                // Labels are built in LANGUAGES order, so a picked index addresses the same item
                // in `list` inside DialogClickListener.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                for (LangOption langOption : list) {
                    arrayList.add(langOption.label);
                }
                CharSequence[] charSequenceArr = (CharSequence[]) arrayList.toArray(new String[0]);
                // Action 1 of DialogClickListener receives the same list that produced the labels.
                DialogClickListener dialogClickListener = new DialogClickListener(cashBookActivity, list, 1);
                AlertController.AlertParams alertParams = (AlertController.AlertParams) pickerDialogBuilder.P;
                alertParams.mItems = charSequenceArr;
                alertParams.mOnClickListener = dialogClickListener;
                alertParams.mCheckedItem = i2;
                alertParams.mIsSingleChoice = true;
                pickerDialogBuilder.show();
                return;
            default:
                int i3 = CashBookActivity.FLAG;
                Intrinsics.checkNotNullParameter(cashBookActivity, "this$0");
                String str = cashBookActivity.branch;
                Intent intent = new Intent(cashBookActivity, CloseDayActivity.class);
                // The branch extra is added only when a branch is set. Without it,
                // CloseDayActivity gets no "branch" extra at all.
                if (str != null) {
                    intent.putExtra("branch", str);
                }
                cashBookActivity.startActivity(intent);
                return;
        }
    }
}
