/*
 * Hosts the app's bottom-navigation screen. It inflates the layout, starts Firebase, and connects
 * the navigation host's controller to both the action bar and the bottom bar. It then sets up
 * SPManager and ContactDAO with this activity as context.
 */
package galvezo.qrcode;

import android.content.Intent;
import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;

import galvezo.qrcode.Database.ContactDAO;
import galvezo.qrcode.Utils.BaseActivity;
import galvezo.qrcode.Utils.SPManager;

public class MainActivity extends BaseActivity {
    NavController navController;
    Intent serviceIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FirebaseApp.initializeApp(this);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_scan, R.id.navigation_code, R.id.navigation_records)
                .build();
        // The controller is looked up inside the layout that setContentView just inflated, so this
        // call has to come after it.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // The action bar title and up arrow follow the current destination, and the three IDs
        // above never get an up arrow.
        NavigationUI.setupActionBarWithNavController(this,navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);
        SPManager.setupSharedPreferencesManager(this);
        ContactDAO.setup(this);
    }
}
