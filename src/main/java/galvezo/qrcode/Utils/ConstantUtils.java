package galvezo.qrcode.Utils;

import android.graphics.Color;

import galvezo.qrcode.Database.PubRegWSVO;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;

public class ConstantUtils {

    private static final Random RANDOM = new Random();

    public static class Pair<A, B> {
        private final A obj1;
        private final B obj2;

        public Pair(A obj1, B obj2) {
            this.obj1 = obj1;
            this.obj2 = obj2;
        }

        public A getObj1() {
            return obj1;
        }

        public B getObj2() {
            return obj2;
        }
    }

    /**
     * Posts the registration's fields, form encoded, to url (whose query names the action) and
     * returns the service's answer: its code (0 registered, 9 the account exists) and its message.
     */
    public static Pair<Integer, String> registerAccount(String url, PubRegWSVO wsvo) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : wsvo.getParams().entrySet()) {
            if (body.length() > 0)
                body.append('&');
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; )
                    answer.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(answer.toString("UTF-8"));
            return new Pair<>(json.getInt("code"), json.getString("message"));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The rule that R.string.weakPassword states: at least 8 characters, with a letter and a digit.
     */
    public static boolean checkPasswordStrongEnough(String password) {
        return password.length() >= 8 && password.matches(".*\\p{L}.*") && password.matches(".*\\d.*");
    }

    /**
     * An opaque colour whose red, green and blue each lie between minimal and 254, so it is never
     * darker than minimal allows and never -1 (white), which marks a contact without a colour.
     */
    public static int getRandomMinimalColor(int minimal) {
        return Color.rgb(minimal + RANDOM.nextInt(255 - minimal), minimal + RANDOM.nextInt(255 - minimal),
                minimal + RANDOM.nextInt(255 - minimal));
    }
}
