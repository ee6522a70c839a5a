/*
 * Launches the main activity, polls until the home page shows its loaded data, then draws the
 * whole window into an off-screen bitmap and writes it out as a PNG.
 */
package com.valvatra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.valvatra.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -B test -Dtest=StartScreen), not a test: opens the launcher activity, waits
 * for the home page and saves the screen to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen extends StandInRunner {
    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        int[] freeHeroes = {R.id.free_hero_1, R.id.free_hero_2, R.id.free_hero_3, R.id.free_hero_4, R.id.free_hero_5};
        // Ready means the announcement list has exactly three rows and all five free-hero views
        // exist with a drawable set; the null check keeps getDrawable off views not yet laid out.
        waitFor(() -> rows(main, R.id.main_gong_gao_List) == 3 && Arrays.stream(freeHeroes)
                .allMatch(id -> main.findViewById(id) != null && ((ImageView) main.findViewById(id)).getDrawable() != null));
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The home page is saved to " + file.getAbsolutePath());
    }
}
