package com.valvinor.payflow.kms_t3tsa_network;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valvinor.payflow.kms_t3tsa_network.General.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start command (mvn -Pstart test): the stand-in backend, then the launcher screen, its texts printed. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void launch() {
        TestSupport.backend();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        System.out.println("== " + login.getTitle());
        print(login.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString();
            if (shown.isEmpty() && view instanceof EditText && text.getHint() != null) {
                shown = "[" + text.getHint() + "]";
            }
            if (!shown.isEmpty()) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
