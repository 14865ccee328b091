package app.theme;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalratec.photocallerscreepro.EdgeLight.livewallpaper.MyWallpaperService;
import com.dalratec.photocallerscreepro.EdgeLight.windowmanager.MyWallpaperWindowMService;
import com.dalratec.photocallerscreepro.R;

import model.Theme;
import utils.PrefsHelper;
import utils.WallpaperActions;
import database.ThemeDatabaseHelper;

import app.ui.adapter.ThemeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Live wallpaper theme picker.
 * <p>
 * Shows:
 * - a horizontal RecyclerView of themes loaded from the Themes SQLite table
 * - a "Service Enabled" toggle switch
 * <p>
 * Selecting a theme saves its colors/settings to SharedPreferences and then either
 * notifies the running overlay window service or opens the system live wallpaper picker.
 *
 * Theme data is stored in a local SQLite database ("ThemeDataBase").
 * 20 built-in themes are inserted once, guarded by a SharedPreferences flag.
 */
public class ThemeFragment extends Fragment {

    public RecyclerView recyclerView;
    /** Toggle for enabling/disabling the live wallpaper service. */
    public Switch enableSwitch;
    /** True when this app's live wallpaper is not the active one. */
    public boolean wallpaperOff = true;
    public List<Object> themes;
    public ThemeAdapter adapter;
    private final Handler handler = new Handler();
    /**
     * Index of the currently selected theme in the list (-1 = none selected).
     * Compared against active SharedPreferences colors to highlight the matching row.
     */
    private int selectedIndex = -1;
    public ThemeDatabaseHelper dbHelper;
    /** Screen pixel width, used to position the notch and hole of the sample themes. */
    private int screenWidth = 0;
    /** Spinner shown while themes are loading from SQLite. */
    public ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // View is inflated before onViewCreated; bind UI references here
        View view = inflater.inflate(R.layout.fragment_theme, null);
        recyclerView = view.findViewById(R.id.rclTheme);
        enableSwitch = view.findViewById(R.id.swEnableWallpaper);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-check wallpaper state on every resume
        updateSwitchState();

        // Show a loading spinner while the DB query runs off the main thread
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading data ...");
        progressDialog.show();

        // Start loading after a 300ms delay
        handler.postDelayed(this::loadThemes, 300);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView has bound recyclerView and enableSwitch, and before
        // onResume. The adapter therefore exists by the time the delayed load finishes.
        setupList();
        setListeners();
    }


    /**
     * Syncs the Switch with the actual wallpaper state.
     * The switch is ON when our wallpaper service is the system's active wallpaper
     * or the overlay window service is running.
     */
    private void updateSwitchState() {
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(getContext()).getWallpaperInfo();
        // Any live wallpaper whose package equals this app's package counts as active; the service
        // class itself is not compared.
        if (wallpaperInfo == null || !wallpaperInfo.getPackageName().equals(getContext().getPackageName())) {
            // No live wallpaper or a different one is active
            wallpaperOff = true;
        } else {
            // Our wallpaper is active — broadcast a stop command
            wallpaperOff = false;
            Intent intent = new Intent(WallpaperActions.ACTION_WALLPAPER_COMMAND);
            intent.putExtra(WallpaperActions.EXTRA_COMMAND, "stop");
            getContext().sendBroadcast(intent);
        }
        boolean isServiceRunning = isServiceRunning(MyWallpaperWindowMService.class);
        // Switch is ON if the wallpaper is active or the overlay service is running
        enableSwitch.setChecked(!wallpaperOff || isServiceRunning);
    }


    /**
     * This is the same test used in updateSwitchState and refreshSelection. A static wallpaper has
     * no WallpaperInfo, so it yields false.
     */
    private boolean isLiveWallpaperSet() {
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(getContext()).getWallpaperInfo();
        return wallpaperInfo != null && wallpaperInfo.getPackageName().equals(getContext().getPackageName());
    }

    /**
     * Checks whether all 7 color slots AND the shape string of the active theme
     * match the candidate theme. If so, returns {@code index} (it's a match);
     * otherwise returns the previously found index (or -1 if none).
     *
     * @param currentColors colors read from SharedPreferences
     * @param themeColors   colors stored on the candidate Theme object
     * @param currentShape  shape string read from SharedPreferences
     * @param themeShape    shape string stored on the candidate Theme object
     * @param index         index of the candidate theme in the list
     * @return {@code index} if it matches, otherwise {@code this.selectedIndex}
     */
    private int matchTheme(int[] currentColors, int[] themeColors,
                           String currentShape, String themeShape, int index) {
        boolean matches = true;
        // Both arrays need at least 7 elements or this throws ArrayIndexOutOfBoundsException. The
        // shape test sits inside the loop, so a shape mismatch fails on the first pass (j = 0)
        // before any later color is read; the result is the same as testing the shape once.
        for (int j = 0; j < 7; j++) {
            if (currentColors[j] != themeColors[j] || !currentShape.equals(themeShape)) {
                matches = false;
                break;
            }
        }
        // Return this index if it matches; keep the previous one otherwise
        return matches ? index : selectedIndex;
    }

    /** Converts a 24-bit RGB integer to an uppercase hex string with "#" prefix. */
    private String toHexColor(int color) {
        // Mask to 24-bit and format as 6-digit hex: #RRGGBB
        return "#" + String.format("%06X", (0xFFFFFF & color));
    }


    /**
     * Opens (or creates) the "ThemeDataBase" SQLite database and ensures
     * the Themes table exists. Then populates it with built-in sample themes
     * on first launch (controlled by {@link PrefsHelper#THEMES_INSERTED}).
     */
    private void createThemeTable() {
        // A new helper is created each time setupList runs. ThemeLoadTask then uses dbHelper from
        // its background thread.
        dbHelper = new ThemeDatabaseHelper(getContext(),
                "ThemeDataBase",
                null,
                1);
        // Create the Themes table if it doesn't already exist
        // Column layout must match indices used in ThemeLoadTask.doInBackground()
        String query = "CREATE TABLE IF NOT EXISTS " + "Themes" + "(" +
                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " + // col 0
                "title TEXT, " +               // col 1
                "speed INTEGER, " +            // col 2
                "size INTEGER," + // col 3
                "cornerTop INTEGER, " + // col 4
                "cornerBottom INTEGER, " + // col 5
                "color1 TEXT, " +  // col 6
                "color2 TEXT, " +  // col 7
                "color3 TEXT, " +      // col 8
                "color4 TEXT, " +       // col 9
                "color5 TEXT, " +      // col 10
                "color6 TEXT, " +     // col 11
                "shape TEXT, " +               // col 12
                "checkBackground INTEGER, " +  // col 13
                "colorBg TEXT, " +             // col 14
                "linkBg TEXT, " +               // col 15
                "notchTop INTEGER, " +         // col 16
                "notchBottom INTEGER, " +      // col 17
                "notchHeight INTEGER, " +      // col 18
                "notchRadiusBottom INTEGER, " + // col 19
                "notchRadiusTop INTEGER, " +   // col 20
                "notchCheck INTEGER, " +        // col 21
                "holeX INTEGER, " +            // col 22
                "holeY INTEGER, " +             // col 23
                "holeRadiusX INTEGER, " +       // col 24
                "holeRadiusY INTEGER, " +      // col 25
                "holeCorner INTEGER, " +        // col 26
                "holeShape TEXT, " +           // col 27
                "infilityWidth INTEGER, " +    // col 28
                "infilityHeight INTEGER, " +    // col 29
                "infilityRadiusTop INTEGER, " +         // col 30
                "infilityRadiusBottom INTEGER, " + // col 31
                "infilityShape TEXT" + ")";     // col 32
        // CREATE TABLE IF NOT EXISTS leaves an existing table untouched. A column added to this
        // statement will not reach installs that already have the table, and the positional
        // INSERTs and cursor indices would then disagree with that table.
        dbHelper.execSql(query);
        insertSampleThemes();
    }

    private void setupList() {
        // Cache screen width; the sample themes position their notch and hole from it
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // This must be set before createThemeTable runs. insertSampleThemes reads screenWidth, and
        // with the initial 0 the notch columns would hold -200 and holeX would hold 0.
        screenWidth = displayMetrics.widthPixels;
        themes = new ArrayList<>();

        // Initialize and populate the SQLite theme database
        createThemeTable();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                getContext(),
                2);
        // The adapter starts with an empty list. ThemeLoadTask later gives it the loaded list
        // through setThemes.
        adapter = new ThemeAdapter(
                themes,
                getContext(),
                position -> onThemeClick(position)
        );
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Pass-through: returns the argument unchanged.
     */
    private String passThrough(String value) {
        return value;
    }

    /**
     * Inserts 20 built-in sample themes into the Themes SQLite table on the
     * very first launch. Each theme provides all 6 edge colors, a shape string,
     * notch/hole parameters, and background configuration.
     *
     * <p>A SharedPreferences flag prevents re-insertion on every startup.
     */
    private void insertSampleThemes() {
        // The flag lives in SharedPreferences, separate from the database file. If the database is
        // removed while the flag stays true, the table is recreated empty and no samples are
        // inserted.
        if (!PrefsHelper.getBoolean(PrefsHelper.THEMES_INSERTED, getContext())) {
            // Every INSERT fills all 33 columns by position with no column list, so the count and
            // order of values must match createThemeTable exactly. The leading null lets
            // AUTOINCREMENT assign Id. Numbers are written as quoted text such as '7', and
            // SQLite's INTEGER affinity stores them as integers. Each value sits between single
            // quotes, so a value containing a quote would break the statement. notchTop and
            // notchBottom use screenWidth / 2 - 200 and holeX uses screenWidth / 2: on a
            // 1080-pixel-wide screen that stores 340, 340 and 540. These are fixed at insert time,
            // and a later change in screen width does not update them.
            String sample0 =
                    "INSERT INTO Themes VALUES(null,'Color sample 0','7','25','50','50','" + passThrough("EB1111") + "','" + passThrough("1A11EB") + "','" + passThrough("EB11DA") + "','" + passThrough("11D6EB") + "','" + passThrough("EBDA11") + "','" + passThrough("11EB37") + "','" + passThrough("line") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            String sample1 = "INSERT INTO Themes VALUES(null,'Color sample 1','7','25','50','50','" + passThrough("ee0979") + "','" + passThrough("ff6a00") + "','" + passThrough("ee0979") + "','" + passThrough("ff6a00") + "','" + passThrough("ee0979") + "','" + passThrough("ff6a00") + "','" + passThrough("heart") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            String sample2 = "INSERT INTO Themes VALUES(null,'Color sample 2','7','25','50','50','" + passThrough("ff1926") + "','" + passThrough("ff1926") + "','" + passThrough("ff1926") + "','" + passThrough("ff28af") + "','" + passThrough("ff28af") + "','" + passThrough("ff28af") + "','" + passThrough("dot") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            String sample3 = "INSERT INTO Themes VALUES(null,'Color sample 3','7','25','50','50','" + passThrough("00fdff") + "','" + passThrough("00fdff") + "','" + passThrough("00fdff") + "','" + passThrough("b7f348") + "','" + passThrough("00fdff") + "','" + passThrough("00fdff") + "','" + passThrough("sun") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            String sample4 = "INSERT INTO Themes VALUES(null,'Color sample 4','7','25','50','50','" + passThrough("f9b642") + "','" + passThrough("f9b642") + "','" + passThrough("f9b642") + "','" + passThrough("9c5c04") + "','" + passThrough("f9b642") + "','" + passThrough("f9b642") + "','" + passThrough("moon") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            String sample5 = "INSERT INTO Themes VALUES(null,'Color sample 5','7','25','50','50','" + passThrough("7303c0") + "','" + passThrough("ec38bc") + "','" + passThrough("fdeff9") + "','" + passThrough("7303c0") + "','" + passThrough("ec38bc") + "','" + passThrough("fdeff9") + "','" + passThrough("snow") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            String sample6 = "INSERT INTO Themes VALUES(null,'Color sample 6','7','25','50','50','" + passThrough("1a2a6c") + "','" + passThrough("b21f1f") + "','" + passThrough("ec38bc") + "','" + passThrough("1a2a6c") + "','" + passThrough("b21f1f") + "','" + passThrough("ec38bc") + "','" + passThrough("line") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            String sample7 = "INSERT INTO Themes VALUES(null,'Color sample 7','7','25','50','50','" + passThrough("40E0D0") + "','" + passThrough("FF8C00") + "','" + passThrough("FF0080") + "','" + passThrough("40E0D0") + "','" + passThrough("FF8C00") + "','" + passThrough("FF0080") + "','" + passThrough("heart") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            String sample8 = "INSERT INTO Themes VALUES(null,'Color sample 8','7','25','50','50','" + passThrough("1E9600") + "','" + passThrough("FFF200") + "','" + passThrough("FF0080") + "','" + passThrough("1E9600") + "','" + passThrough("FFF200") + "','" + passThrough("FF0080") + "','" + passThrough("sun") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            String sample9 = "INSERT INTO Themes VALUES(null,'Color sample 9','7','25','50','50','" + passThrough("12c2e9") + "','" + passThrough("c471ed") + "','" + passThrough("f64f59") + "','" + passThrough("12c2e9") + "','" + passThrough("c471ed") + "','" + passThrough("f64f59") + "','" + passThrough("snow") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            // Samples 10 to 13 use 8-digit ARGB strings. Color.parseColor reads "#ffff8000" as
            // 0xFFFF8000, the same int as "#ff8000", so these rows still match the 6-digit strings
            // that toHexColor saves.
            String sample10 = "INSERT INTO Themes VALUES(null,'Color sample 10','7','25','50','50','" + passThrough("ffffffff") + "','" + passThrough("ff00562b") + "','" + passThrough("ffff8000") + "','" + passThrough("ffffffff") + "','" + passThrough("ff00562b") + "','" + passThrough("ffff8000") + "','" + passThrough("line") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            String sample11 = "INSERT INTO Themes VALUES(null,'Color sample 11','7','25','50','50','" + passThrough("ffff30f6") + "','" + passThrough("ff56f3ff") + "','" + passThrough("ffff1926") + "','" + passThrough("ffff30f6") + "','" + passThrough("ff56f3ff") + "','" + passThrough("ffff1926") + "','" + passThrough("line") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            String sample12 = "INSERT INTO Themes VALUES(null,'Color sample 12','7','25','50','50','" + passThrough("ffffef00") + "','" + passThrough("ffff1528") + "','" + passThrough("ff00fdff") + "','" + passThrough("ffffef00") + "','" + passThrough("ffff1528") + "','" + passThrough("ff00fdff") + "','" + passThrough("line") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            // This has the same values as sample12 apart from the title. Both rows match the same
            // saved colors and shape, so refreshSelection highlights the later of the two.
            String sample13 = "INSERT INTO Themes VALUES(null,'Color sample 13','7','25','50','50','" + passThrough("ffffef00") + "','" + passThrough("ffff1528") + "','" + passThrough("ff00fdff") + "','" + passThrough("ffffef00") + "','" + passThrough("ffff1528") + "','" + passThrough("ff00fdff") + "','" + passThrough("line") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            String sample14 = "INSERT INTO Themes VALUES(null,'Color sample 14','7','25','50','50','" + passThrough("3a00ff") + "','" + passThrough("f324da") + "','" + passThrough("ffffff") + "','" + passThrough("3a00ff") + "','" + passThrough("f324da") + "','" + passThrough("ffffff") + "','" + passThrough("line") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            String sample15 = "INSERT INTO Themes VALUES(null,'Color sample 15','7','25','50','50','" + passThrough("ff0737") + "','" + passThrough("ff6600") + "','" + passThrough("ffffff") + "','" + passThrough("ff0737") + "','" + passThrough("ff6600") + "','" + passThrough("ffffff") + "','" + passThrough("line") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            String sample16 = "INSERT INTO Themes VALUES(null,'Color sample 16','7','25','50','50','" + passThrough("2eb7fd") + "','" + passThrough("3e4dfc") + "','" + passThrough("ffffff") + "','" + passThrough("2eb7fd") + "','" + passThrough("3e4dfc") + "','" + passThrough("ffffff") + "','" + passThrough("line") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            String sample17 = "INSERT INTO Themes VALUES(null,'Color sample 17','7','25','50','50','" + passThrough("ff70e6") + "','" + passThrough("f400a6") + "','" + passThrough("ffffff") + "','" + passThrough("ff70e6") + "','" + passThrough("f400a6") + "','" + passThrough("ffffff") + "','" + passThrough("line") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            String sample18 = "INSERT INTO Themes VALUES(null,'Color sample 18','7','25','50','50','" + passThrough("86a8e7") + "','" + passThrough("5ffbf1") + "','" + passThrough("d16ba5") + "','" + passThrough("86a8e7") + "','" + passThrough("5ffbf1") + "','" + passThrough("d16ba5") + "','" + passThrough("line") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            String sample19 = "INSERT INTO Themes VALUES(null,'Color sample 19','7','25','50','50','" + passThrough("000000") + "','" + passThrough("ff0936") + "','" + passThrough("2fb4fe") + "','" + passThrough("000000") + "','" + passThrough("5ffbf1") + "','" + passThrough("2fb4fe") + "','" + passThrough("line") + "','" + "0" + "','" + passThrough("000000") + "','" + passThrough("link") + "','" + (screenWidth / 2 - 200) + "','" + (screenWidth / 2 - 200) + "','" + "150" + "','" + "50" + "','" + "50" + "','" + 0 + "','" + (screenWidth / 2) + "','" + "100" + "','" + "60" + "','" + "60" + "','" + 50 + "','" + passThrough("No") + "','" + "100" + "','" + "50" + "','" + "30" + "','" + "30" + "','" + passThrough("No") + "')";
            // Ids are assigned in execution order, not in sample-number order. On a fresh table,
            // sample10 to sample19 take the first ten Ids, followed by sample0, sample2, sample1
            // and then sample3 to sample9.
            dbHelper.execSql(sample10);
            dbHelper.execSql(sample11);
            dbHelper.execSql(sample12);
            dbHelper.execSql(sample13);
            dbHelper.execSql(sample14);
            dbHelper.execSql(sample15);
            dbHelper.execSql(sample16);
            dbHelper.execSql(sample17);
            dbHelper.execSql(sample18);
            dbHelper.execSql(sample19);
            dbHelper.execSql(sample0);
            dbHelper.execSql(sample2);
            dbHelper.execSql(sample1);
            dbHelper.execSql(sample3);
            dbHelper.execSql(sample4);
            dbHelper.execSql(sample5);
            dbHelper.execSql(sample6);
            dbHelper.execSql(sample7);
            dbHelper.execSql(sample8);
            dbHelper.execSql(sample9);

            // The flag is written only after all 20 statements have run. If one throws, the flag
            // stays false and the whole batch runs again the next time createThemeTable is
            // reached, on top of any rows already inserted.
            PrefsHelper.putBoolean(PrefsHelper.THEMES_INSERTED, true, getContext());
        }

    }

    private void setListeners() {
        // Clear the live wallpaper and stop the overlay window service if it's running
        enableSwitch.setOnClickListener(v -> {
            // A tap toggles a CompoundButton before its click listener runs. Tapping while the
            // switch is off therefore checks it briefly, and the checked-change listener shows its
            // toast before this line forces it off. Whatever the prior state, a tap always ends
            // with the switch off, the wallpaper cleared, and the overlay stopped if it was
            // running.
            enableSwitch.setChecked(false);
            clearWallpaper();
            wallpaperOff = true;
            // Also stop the overlay window service if it's running as the active visual
            boolean isServiceRunning = isServiceRunning(MyWallpaperWindowMService.class);
            if (isServiceRunning) {
                Intent intent = new Intent(getContext(), MyWallpaperWindowMService.class);
                intent.setAction("test.action.stop");
                requireContext().stopService(intent);
                PrefsHelper.putBoolean(PrefsHelper.WINDOW_SERVICE_ENABLED, false, getContext());
            }

        });

        // Show a toast when the switch is turned ON
        enableSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (isChecked) {
                // This fires on every change to the checked state, including setChecked(true) from
                // updateSwitchState, not only on user taps.
                Toast.makeText(getContext(), "No topic selected", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called when the user taps a theme tile. Applies the selected theme.
     */
    private void onThemeClick(int index) {
        // index is a position in this.themes. The load task puts only Theme objects in that list,
        // so the cast holds.
        applyTheme((Theme) themes.get(index), index);
    }

    // ─── Data Loading ─────────────────────────────────────────────────────────

    /**
     * Kicks off an async DB query. Using AsyncTask keeps the SQLite cursor
     * iteration off the main thread.
     */
    private void loadThemes() {
        // doInBackground does not read the string argument. AsyncTask.execute runs tasks one at a
        // time on a shared background thread, so loads from repeated resumes queue up rather than
        // overlap.
        new ThemeLoadTask().execute("");
    }

    /**
     * Highlights the theme in the RecyclerView whose colors and shape match those
     * currently saved in SharedPreferences, if this app's live wallpaper is active
     * or the overlay window service is running.
     */
    public void refreshSelection() {
        // selectedIndex is reset first, so when neither visual is active or nothing matches, the
        // adapter receives -1 and nothing is highlighted.
        selectedIndex = -1;

        // Check both possible active visuals
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(getContext()).getWallpaperInfo();
        boolean isServiceRunning = isServiceRunning(MyWallpaperWindowMService.class);
        if ((wallpaperInfo != null && wallpaperInfo.getPackageName().equals(getContext().getPackageName())) || isServiceRunning) {
            // Color.parseColor throws IllegalArgumentException for a string it can't read, such as
            // one without a leading '#'. toHexColor always writes the "#RRGGBB" form, so keys
            // written by this class parse back. A stored "#EB1111" parses to 0xFFEB1111, the same
            // int the load task builds from the column value "EB1111", which is what lets the
            // comparison below succeed.
            String color1Hex = PrefsHelper.getString(PrefsHelper.WINDOW_COLOR1, getContext());
            String color2Hex = PrefsHelper.getString(PrefsHelper.WINDOW_COLOR2, getContext());
            String color3Hex = PrefsHelper.getString(PrefsHelper.WINDOW_COLOR3, getContext());
            String color4Hex = PrefsHelper.getString(PrefsHelper.WINDOW_COLOR4, getContext());
            String color5Hex = PrefsHelper.getString(PrefsHelper.WINDOW_COLOR5, getContext());
            String color6Hex = PrefsHelper.getString(PrefsHelper.WINDOW_COLOR6, getContext());
            String currentShape = PrefsHelper.getString(PrefsHelper.WINDOW_SHAPE, getContext());
            // Build a 7-element color array (colorArr[6] is a duplicate of colorArr[0] to match the Theme format)
            int[] mainLiveColor = {
                    Color.parseColor(color1Hex),
                    Color.parseColor(color2Hex),
                    Color.parseColor(color3Hex),
                    Color.parseColor(color4Hex),
                    Color.parseColor(color5Hex),
                    Color.parseColor(color6Hex),
                    Color.parseColor(color1Hex)
            };
            // The colors compared here come from the WINDOW_* keys even when only the live
            // wallpaper is active. applyTheme writes those keys in both of its branches, so they
            // always hold the last applied theme. matchTheme returns its own index on a match and
            // the running selectedIndex otherwise, so when several rows match, the highest index
            // wins.
            for (int i = 0; i < themes.size(); i++) {
                Theme theme = (Theme) themes.get(i);
                // Compare all 7 color slots + shape; only the last iteration that matches wins
                selectedIndex = matchTheme(mainLiveColor, theme.getColors(), currentShape, theme.getShape(), i);
            }
        }

        // Tell the adapter to re-bind with the new selection index
        adapter.setSelectedPosition(selectedIndex);
    }

    public boolean isServiceRunning(Class<?> serviceClass) {
        // getActivity() returns null once the fragment is detached, and this line would then
        // throw. Recent Android releases return only the caller's own services from
        // getRunningServices, which covers this lookup because the class belongs to this app. Only
        // the class name is compared.
        ActivityManager manager = (ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        return false;
    }

    /**
     * Clears the system wallpaper (resets it to the default).
     * Called when the switch is clicked.
     */
    public void clearWallpaper() {
        // The state is set to off before clear() is called, and exceptions from clear() are
        // swallowed. The switch therefore reads off even when clearing fails.
        wallpaperOff = true;
        enableSwitch.setChecked(false);
        try {
            WallpaperManager.getInstance(getContext()).clear();
        } catch (Exception ignored) {
        }
    }

    /**
     * Persists the selected theme to SharedPreferences. If the overlay window service
     * is running, it is told to redraw; otherwise the live wallpaper keys are saved too
     * and, if this app's live wallpaper isn't active yet, the system picker is opened.
     */
    public void applyTheme(Theme theme, int selectedPosition) {
        // While the overlay is running, only the WINDOW_* names are written; they name the same
        // stored values as the WALLPAPER_* ones, which the live wallpaper reads.
        boolean isServiceRunning = isServiceRunning(MyWallpaperWindowMService.class);
        if (isServiceRunning) {
            // Save the window overlay preferences
            saveWindowTheme(theme);
            // Tell the running overlay service
            Intent intent = new Intent(WallpaperActions.ACTION_CONTROL_WINDOW);
            intent.putExtra("ControlWindow", "All");
            getContext().sendBroadcast(intent);
            // Update the grid highlight and return — wallpaper system is not involved
            adapter.setSelectedPosition(selectedPosition);

        } else {
            // ── Update existing wallpaper / show system picker ──
            saveLiveTheme(theme);
            // Both key sets are written on this path. That is what lets refreshSelection compare
            // against the WINDOW_* keys when only the live wallpaper is active.
            saveWindowTheme(theme);

            if (isLiveWallpaperSet()) {
                // Our live wallpaper is already active; just update the highlight
                adapter.setSelectedPosition(selectedPosition);

            } else {
                // The highlight is not set on this path. After the picker closes, onResume reloads
                // the list and refreshSelection highlights the theme if the wallpaper was set. If
                // the user backs out, nothing is highlighted unless the overlay is running.
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getContext(), MyWallpaperService.class));
                startActivity(intent);
            }
        }


    }

    public class ThemeLoadTask extends AsyncTask<String, Void, List<Object>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Queries all rows from the Themes table and maps them to Theme objects.
         * The column indices here must match the table schema created in
         * {@link ThemeFragment#createThemeTable()}.
         */
        @Override
        public List<Object> doInBackground(String... params) {
            // Rows are read in the order getAllThemes returns them. List positions, not Ids, are
            // what the adapter, onThemeClick and selectedIndex use.
            Cursor cursor = dbHelper.getAllThemes();
            List<Object> loaded = new ArrayList<>();
            // Color columns hold hex without '#', so one is prepended before parsing. A value
            // Color.parseColor can't read throws IllegalArgumentException on the background
            // thread.
            while (cursor.moveToNext()) {
                // Build a 7-element color array (colorArr[6] is a duplicate of colorArr[0] to match the Theme format)
                int[] colorArr = {
                        Color.parseColor("#" + cursor.getString(6)),
                        Color.parseColor("#" + cursor.getString(7)),
                        Color.parseColor("#" + cursor.getString(8)),
                        Color.parseColor("#" + cursor.getString(9)),
                        Color.parseColor("#" + cursor.getString(10)),
                        Color.parseColor("#" + cursor.getString(11)),
                        Color.parseColor("#" + cursor.getString(6)),
                };

                // The column is stored as 0 or 1, and any value other than 1 reads as false. Every
                // sample stores 0.
                boolean notchCheck = cursor.getInt(21) == 1;

                loaded.add(
                        new Theme(cursor.getInt(0),//t-id
                                cursor.getString(1),//t-name
                                cursor.getInt(2),//t-speed
                                cursor.getInt(3),//t-size
                                cursor.getInt(4),//t-corner
                                cursor.getInt(5),//t-corner-bottom
                                colorArr,
                                cursor.getString(12),//t-shape
                                cursor.getInt(13),// t-bg
                                "#" + cursor.getString(14),// t-colorbg
                                cursor.getString(15),// t-linkbg

                                cursor.getInt(16),//t-notch-top
                                cursor.getInt(17),//t-notch-bottom
                                cursor.getInt(18),//t-notch-height
                                cursor.getInt(19),//t-notch-bottom-radius
                                cursor.getInt(20),//t-notch-top-radius
                                notchCheck,//t-notch-check

                                cursor.getInt(22),//t-hole-x
                                cursor.getInt(23),//t-hole-y
                                cursor.getInt(24),//t-hole-radiusX
                                cursor.getInt(25),//t-hole-radiusY
                                cursor.getInt(26),//t-hole-corner
                                cursor.getString(27),//t-hole-shape

                                cursor.getInt(28),//t-inf-width
                                cursor.getInt(29),//t-inf-height
                                cursor.getInt(30),//t-inf-top-radius
                                cursor.getInt(31),//t-inf-bottom-radius
                                cursor.getString(32)//t-inf-shape


                        )
                );
            }
            cursor.close();
            return loaded;
        }

        /** Replaces the adapter's list and updates the selection highlight. */
        @Override
        public void onPostExecute(List<Object> themesList) {
            super.onPostExecute(themesList);
            // The screen may have been left before the delayed load finished.
            if (!isAdded()) return;
            // A fresh list replaces themes and is the same one handed to the adapter, so
            // onThemeClick's lookups and the adapter's positions refer to one list. onPostExecute
            // runs on the main thread, so touching the adapter here is allowed.
            themes = new ArrayList<>();
            int i = 0;
            for (Object theme : themesList) {
                themes.add(i, theme);
                i++;
            }
            adapter.setThemes(themes);
            // This must follow setThemes. refreshSelection walks this.themes, and the index it
            // passes to the adapter has to point into the list the adapter now holds.
            refreshSelection();
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        }
    }

    /**
     * Writes the theme's settings under the live wallpaper preference keys.
     */
    private void saveLiveTheme(Theme theme) {
        // Write the theme size, corners, notch, hole and infility values
        // under the live wallpaper keys
        PrefsHelper
                .putInt(PrefsHelper.WALLPAPER_SIZE, theme.getSize(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WALLPAPER_CORNER_TOP, theme.getCornerTop(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WALLPAPER_CORNER_BOTTOM, theme.getCornerBottom(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WALLPAPER_NOTCH_TOP, theme.getNotchTop(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WALLPAPER_NOTCH_RADIUS_TOP, theme.getNotchRadiusTop(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WALLPAPER_NOTCH_RADIUS_BOTTOM, theme.getNotchRadiusBottom(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WALLPAPER_NOTCH_BOTTOM, theme.getNotchBottom(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WALLPAPER_NOTCH_HEIGHT, theme.getNotchHeight(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WALLPAPER_HOLE_X, theme.getHoleX(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WALLPAPER_HOLE_Y, theme.getHoleY(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WALLPAPER_HOLE_RADIUS_X, theme.getHoleRadiusX(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WALLPAPER_HOLE_RADIUS_Y, theme.getHoleRadiusY(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WALLPAPER_HOLE_CORNER, theme.getHoleCorner(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WALLPAPER_INFILITY_WIDTH, theme.getInfilityWidth(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WALLPAPER_INFILITY_HEIGHT, theme.getInfilityHeight(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WALLPAPER_INFILITY_RADIUS_TOP, theme.getInfilityRadiusTop(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WALLPAPER_INFILITY_RADIUS_BOTTOM, theme.getInfilityRadiusBottom(), getContext());
        // Only slots 0 to 5 are saved. Slot 6 repeats slot 0 and is rebuilt from color1 whenever
        // colors are read back.
        int[] colorArr = theme.getColors();
        PrefsHelper
                .putString(getContext(), PrefsHelper.WALLPAPER_COLOR1, toHexColor(colorArr[0]));
        PrefsHelper
                .putString(getContext(), PrefsHelper.WALLPAPER_COLOR2, toHexColor(colorArr[1]));
        PrefsHelper
                .putString(getContext(), PrefsHelper.WALLPAPER_COLOR3, toHexColor(colorArr[2]));
        PrefsHelper
                .putString(getContext(), PrefsHelper.WALLPAPER_COLOR4, toHexColor(colorArr[3]));
        PrefsHelper
                .putString(getContext(), PrefsHelper.WALLPAPER_COLOR5, toHexColor(colorArr[4]));
        PrefsHelper
                .putString(getContext(), PrefsHelper.WALLPAPER_COLOR6, toHexColor(colorArr[5]));

        PrefsHelper.putString(getContext(), PrefsHelper.WALLPAPER_HOLE_SHAPE, theme.getHoleShape());
        PrefsHelper.putString(getContext(), PrefsHelper.WALLPAPER_INFILITY_SHAPE, theme.getInfilityShape());
        PrefsHelper
                .putInt(PrefsHelper.WALLPAPER_SPEED, theme.getSpeed(), getContext());
        PrefsHelper
                .putBoolean(PrefsHelper.WALLPAPER_NOTCH_CHECK, theme.isNotchCheck(), getContext());
        PrefsHelper
                .putString(getContext(), PrefsHelper.WALLPAPER_SHAPE, theme.getShape());

        // Background settings
        PrefsHelper
                .putInt(PrefsHelper.WALLPAPER_CHECK_BACKGROUND, theme.getCheckBackground(), getContext());
        // colorBg already carries the '#' added in doInBackground. The six edge colors instead go
        // through toHexColor.
        PrefsHelper
                .putString(getContext(), PrefsHelper.WALLPAPER_COLOR_BG, theme.getColorBg());
        PrefsHelper
                .putString(getContext(), PrefsHelper.WALLPAPER_LINK_BG, theme.getLinkBg());
    }

    /**
     * Writes the theme's settings under the overlay window preference keys.
     */
    private void saveWindowTheme(Theme theme) {
        // Write the theme size, corners, notch, hole and infility values
        // under the window overlay keys
        PrefsHelper
                .putInt(PrefsHelper.WINDOW_SIZE, theme.getSize(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WINDOW_CORNER_TOP, theme.getCornerTop(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WINDOW_CORNER_BOTTOM, theme.getCornerBottom(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WINDOW_NOTCH_TOP, theme.getNotchTop(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WINDOW_NOTCH_RADIUS_TOP, theme.getNotchRadiusTop(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WINDOW_NOTCH_RADIUS_BOTTOM, theme.getNotchRadiusBottom(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WINDOW_NOTCH_BOTTOM, theme.getNotchBottom(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WINDOW_NOTCH_HEIGHT, theme.getNotchHeight(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WINDOW_HOLE_X, theme.getHoleX(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WINDOW_HOLE_Y, theme.getHoleY(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WINDOW_HOLE_RADIUS_X, theme.getHoleRadiusX(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WINDOW_HOLE_RADIUS_Y, theme.getHoleRadiusY(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WINDOW_HOLE_CORNER, theme.getHoleCorner(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WINDOW_INFILITY_WIDTH, theme.getInfilityWidth(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WINDOW_INFILITY_HEIGHT, theme.getInfilityHeight(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WINDOW_INFILITY_RADIUS_TOP, theme.getInfilityRadiusTop(), getContext());
        PrefsHelper
                .putInt(PrefsHelper.WINDOW_INFILITY_RADIUS_BOTTOM, theme.getInfilityRadiusBottom(), getContext());
        int[] colorArr = theme.getColors();
        PrefsHelper
                .putString(getContext(), PrefsHelper.WINDOW_COLOR1, toHexColor(colorArr[0]));
        PrefsHelper
                .putString(getContext(), PrefsHelper.WINDOW_COLOR2, toHexColor(colorArr[1]));
        PrefsHelper
                .putString(getContext(), PrefsHelper.WINDOW_COLOR3, toHexColor(colorArr[2]));
        PrefsHelper
                .putString(getContext(), PrefsHelper.WINDOW_COLOR4, toHexColor(colorArr[3]));
        PrefsHelper
                .putString(getContext(), PrefsHelper.WINDOW_COLOR5, toHexColor(colorArr[4]));
        PrefsHelper
                .putString(getContext(), PrefsHelper.WINDOW_COLOR6, toHexColor(colorArr[5]));

        PrefsHelper.putString(getContext(), PrefsHelper.WINDOW_HOLE_SHAPE, theme.getHoleShape());
        PrefsHelper.putString(getContext(), PrefsHelper.WINDOW_INFILITY_SHAPE, theme.getInfilityShape());
        PrefsHelper
                .putInt(PrefsHelper.WINDOW_SPEED, theme.getSpeed(), getContext());
        PrefsHelper
                .putBoolean(PrefsHelper.WINDOW_NOTCH_CHECK, theme.isNotchCheck(), getContext());
        PrefsHelper
                .putString(getContext(), PrefsHelper.WINDOW_SHAPE, theme.getShape());

        // Background settings
        PrefsHelper
                .putInt(PrefsHelper.WINDOW_CHECK_BACKGROUND, theme.getCheckBackground(), getContext());
        PrefsHelper
                .putString(getContext(), PrefsHelper.WINDOW_COLOR_BG, theme.getColorBg());
        PrefsHelper
                .putString(getContext(), PrefsHelper.WINDOW_LINK_BG, theme.getLinkBg());
    }

}
