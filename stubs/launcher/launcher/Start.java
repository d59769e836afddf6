// Start launcher, the host's part: runs the stand-in backend (stubs/java/backend) on the stubs'
// data, opens MainActivity under Robolectric, prints what the feed shows and saves target/start.png.
package launcher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrovia.morgenstern.R;
import com.obrovia.morgenstern.home_feed.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Start {

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer();
        server.start(Integer.parseInt(System.getProperty("morgenstern.port", "0")));
        System.setProperty("morgenstern.port", String.valueOf(server.getPort()));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.out.println("Backend on http://127.0.0.1:" + server.getPort());
        Result result = JUnitCore.runClasses(Feed.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Feed {

        @Test
        public void open() throws Exception {
            // A device has an ANDROID_ID; Robolectric's has none until it is set.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "5f1c2a9e7d3b4c60");
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View decor = activity.getWindow().getDecorView();
            RecyclerView list = activity.findViewById(R.id.articles_view);
            // Waits for the feed; the rows are made by layout, then their images take a moment.
            long end = System.currentTimeMillis() + 20000;
            while ((list.getAdapter() == null || list.getAdapter().getItemCount() == 0)
                    && System.currentTimeMillis() < end) {
                idle(100);
            }
            layout(decor);
            idle(2000);
            layout(decor);

            Button category = activity.findViewById(R.id.category_picker);
            System.out.println("Category button: "
                    + (category.getVisibility() == View.VISIBLE ? category.getText() : "(hidden)"));
            System.out.println("Header image: " + shown(activity.findViewById(R.id.background_banner))
                    + ", logo: " + shown(activity.findViewById(R.id.main_logo)));
            int rows = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            System.out.println("Rows in the feed: " + rows + ", on screen:");
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.name_of_the_article);
                if (title != null) {
                    System.out.println("  " + title.getText());
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                    Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            new File("target").mkdirs();
            try (FileOutputStream png = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("Window saved to target/start.png");
            assertTrue("the feed shows no articles", list.getChildCount() > 0);
        }

        private static void layout(View decor) {
            int width = decor.getResources().getDisplayMetrics().widthPixels;
            int height = decor.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
        }

        private static void idle(long millis) throws InterruptedException {
            for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
                // Moves the clock too, so delayed messages (Picasso's batches) come due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
        }

        private static String shown(View view) {
            return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
        }
    }
}
