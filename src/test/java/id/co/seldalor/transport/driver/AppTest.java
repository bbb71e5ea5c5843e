package id.co.seldalor.transport.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import id.co.seldalor.transport.backend.BackendServer;
import id.co.seldalor.transport.driver.activity.ActivityLogin;
import id.co.seldalor.transport.driver.additional.API;
import id.co.seldalor.transport.driver.additional.AppController;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Runs the app under Robolectric against the backend stand-in: each test gets a fresh backend,
 * the app pointed at it (and the Directions host routed to it), location on near the seed's city
 * centre.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The system property that holds the running stand-in's address for the Directions route. */
    private static final String DIRECTIONS_STAND_IN = "directions.stand-in";

    protected BackendServer backend;
    protected Application app;
    private HttpServer answering;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        routeDirectionsToStandIn();
        app = RuntimeEnvironment.getApplication();
        DriverSH.me = null; // the singleton would keep the last test's application
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        API.setBaseEndPoint(app, backend.baseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.91);
        here.setLongitude(107.61);
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Sends the JVM's https requests for the Directions host to the running stand-in on loopback, as
     * a device's network would; other hosts keep the JVM's own https. The factory can be set only
     * once per JVM, so it reads the stand-in's address per request.
     */
    private void routeDirectionsToStandIn() throws IOException {
        if (System.getProperty(DIRECTIONS_STAND_IN) == null) {
            URL outside = new URL("https://maps.googleapis.com/"); // holds the JVM's own https handler
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (!u.getHost().equals(outside.getHost())) {
                        return new URL(outside, u.toExternalForm()).openConnection();
                    }
                    URL standIn = new URL(System.getProperty(DIRECTIONS_STAND_IN));
                    try {
                        return new URI("http", null, standIn.getHost(), standIn.getPort(), u.getPath(), u.getQuery(), null)
                                .toURL().openConnection();
                    } catch (URISyntaxException e) {
                        throw new IOException(e);
                    }
                }
            });
        }
        System.setProperty(DIRECTIONS_STAND_IN, backend.baseUrl());
    }

    @After
    public void stopBackend() {
        AppController.getInstance().getRequestQueue().stop();
        backend.stop();
        if (answering != null) {
            answering.stop(0);
        }
    }

    /** Points the app at a server that gives every request this HTTP status and JSON body. */
    protected void answerEveryRequest(int status, String body) throws IOException {
        answering = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answering.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        answering.start();
        API.setBaseEndPoint(app, "http://127.0.0.1:" + answering.getAddress().getPort() + "/api/");
    }

    /** Logs in through the login screen and waits until it opens the dashboard. */
    protected static void login(String antarId, String password) {
        ActivityLogin login = open(ActivityLogin.class);
        ((EditText) login.findViewById(R.id.ETID)).setText(antarId);
        ((EditText) login.findViewById(R.id.ETpassword)).setText(password);
        login.findViewById(R.id.BRV_Login).performClick();
        assertEquals(ActivityDashboard.class.getName(), started(login).getComponent().getClassName());
    }

    /** Runs the main looper until the condition holds (Volley answers on it), at most 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** Waits for the next screen the activity starts. */
    protected static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("a started activity", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The texts of the shown text views under a view, one per line. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
