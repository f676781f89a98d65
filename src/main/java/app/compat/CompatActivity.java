package app.compat;

import androidx.fragment.app.FragmentActivity;

/**
 * The app's activity base under LockActivity: a FragmentActivity (itself a ComponentActivity), which
 * needs no theme of its own and gives the saved-state registry, context-available listeners,
 * activity-result registration and the fragment manager that the screens use.
 */
public abstract class CompatActivity extends FragmentActivity {
}
