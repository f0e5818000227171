/*
 * Builds MainActivity with a MAIN/LAUNCHER intent through setup(), so the screen is created,
 * resumed and laid out before it is read. printTexts then walks the decor view, and the same view
 * is drawn into a bitmap. Native graphics mode is what makes that drawing produce real pixels.
 */
package com.zenlemex.android.carloancalculatorjxlite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android's launcher does, prints the texts the home screen shows and writes a
 * picture of it to target/home.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        View root = home.getWindow().getDecorView();
        printTexts(root);

        // The size comes from the layout done in setup(). Bitmap.createBitmap throws if either
        // size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory, so the target folder must
        // already exist.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen written to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A TextView that matches is printed and not searched further. TextViews that are hidden
        // or empty fall through both branches, so they print nothing. ViewGroups are searched
        // depth-first in child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
