package galvezo.qrcode.Utils;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity that the app's own screens with an action bar extend.
 */
public class BaseActivity extends AppCompatActivity {
}
