package com.zenrevel.triz;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrevel.triz.Activities.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program: the stub server and the launcher screen under Robolectric, and prints what the
 * screen shows. Run by the README's start command (mvn test -Dtest=StartApp); not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        Activity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        System.out.println("Stub server on 127.0.0.1:" + server.port() + ", sign-in QR code: " + server.signInCode() + ", server link: " + server.link());
        System.out.println("Screen " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + "):");
        print(screen.getWindow().getDecorView(), "  ");
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        else if (view.isClickable() && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0))
            System.out.println(indent + view.getClass().getSimpleName() + " (button)");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + (view.isClickable() ? "  " : ""));
    }
}
