/*
 * Shows a two-column grid of edge-light themes read from a local SQLite table, fills that table
 * with twenty default rows the first time, and applies a tapped theme by writing its properties
 * into shared preferences. setupRecycler creates and seeds the table and attaches an adapter to
 * the themes list. Each onResume checks the wallpaper state, shows a progress dialog and, 200 ms
 * later, runs LoadThemesTask, whose result replaces themes, goes to the adapter and drives
 * refreshSelection. A tap reaches applyTheme, which either updates the PRE_ keys and broadcasts to
 * the running window service, or writes both key sets and opens the system live wallpaper preview.
 * onViewCreated runs before onResume, so data and adapter exist before the delayed load uses them.
 */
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalratec.photocallerscreepro.EdgeLight.livewallpaper.MyWallpaperService;
import com.dalratec.photocallerscreepro.EdgeLight.windowmanager.MyWallpaperWindowMService;
import com.dalratec.photocallerscreepro.R;

import app.ui.adapter.NewThemeAdapter;
import model.Theme;
import utils.PrefsHelper;
import utils.WallpaperActions;
import database.ThemeDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the views, the database helper and the theme list that its lifecycle callbacks, click
 * handlers and inner task share. Positions in themes are the positions the adapter shows, so a
 * click index, a selection index and a list index all refer to the same Theme.
 */
public class WallpaperThemeFragment extends Fragment {
   /**
    * Read only by checkSetWall when it sets the switch. checkSetWall sets it false only when this
    * package's live wallpaper is active. onStopClicked and clearWallpaper set it back to true.
    */
   public boolean wallpaperOff = true;
   /**
    * Looked up in onCreateView and given both of its listeners in bindListeners. Its checked state
    * is set by checkSetWall, onStopClicked and clearWallpaper.
    */
   public Switch swStartWall;
   public RecyclerView themeList;

   /**
    * Built in setupRecycler over the list that is empty at that point. It later gets the loaded
    * list through setThemes, and the highlighted position through setSelectedPosition from
    * refreshSelection and applyTheme.
    */
   public NewThemeAdapter adapter;
   /**
    * Each element is a Theme, cast on every read. onPostExecute replaces the whole list, and
    * onThemeClicked indexes it with adapter positions, so it must stay the list most recently
    * passed to adapter.setThemes.
    */
   public List<Object> themes;
   /**
    * Opened in setupRecycler. It creates and seeds the table there, and LoadThemesTask reads every
    * row from it in the background.
    */
   public ThemeDatabaseHelper data;
   /**
    * Used only to post loadThemes 200 ms after each onResume.
    */
   private final Handler handler = new Handler();
   /**
    * A new dialog is made on every onResume. onPostExecute dismisses it once the list is loaded
    * and shown.
    */
   public ProgressDialog dialog;
   /**
    * -1 means no theme matches the saved PRE_ colours and shape. refreshSelection resets it on
    * each call and then sets it to the last matching index.
    */
   private int selectedIndex = -1;
   /**
    * Stays 0 until setupRecycler reads the display width in pixels. insertData derives the seeded
    * notch and hole positions from it.
    */
   private int screenWidth = 0;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      // Inflating with a null parent returns the layout on its own, so the root element's layout_
      // attributes have no parent to build layout params from. The fragment manager attaches the
      // returned view itself.
      View v = inflater.inflate(R.layout.fragment_theme, null);
      // Both views are looked up here so that setupRecycler and bindListeners, which onViewCreated
      // calls right after this returns, can use them.
      themeList = v.findViewById(R.id.rclTheme);
      swStartWall = v.findViewById(R.id.swEnableWallpaper);

      return v;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Runs before the load so the switch shows the wallpaper and service state at once.
      // Listeners are already bound by onViewCreated at this point, so if the switch turns on
      // here, onWallpaperToggled runs too.
      checkSetWall();
      // The dialog stays up until onPostExecute dismisses it, which happens only after the delayed
      // task has finished.
      dialog = new ProgressDialog(getContext());
      dialog.setMessage("Loading data ...");
      dialog.show();
      // Posting returns control from onResume at once, and loadThemes starts LoadThemesTask 200 ms
      // later. Every resume posts a fresh load, so the full table is read again each time the
      // fragment becomes visible.
      handler.postDelayed(this::loadThemes, 200);

   }

   @Override
   public void onStart() {
      super.onStart();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      // Needs themeList and swStartWall from onCreateView. It must finish before onResume, because
      // it creates data and adapter, which LoadThemesTask and refreshSelection use.
      setupRecycler();
      bindListeners();
   }

   /**
    * Copies every property of theme to the non-PRE preference keys. Ints and booleans are stored
    * as such, colours become "#RRGGBB" strings through toHexColor, and the shape and background
    * fields are stored as strings. Only the first six entries of getColors are written, so the
    * array must hold at least six entries or the color reads fail with an index error. The seventh
    * entry, which LoadThemesTask sets equal to the first, is not stored. Every call reads
    * getContext, so the fragment must be attached.
    */
   private void saveData(Theme theme) {


      PrefsHelper.putInt(PrefsHelper.KEY_SIZE, theme.getSize(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_CORNER_TOP, theme.getCornerTop(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_CORNER_BOTTOM, theme.getCornerBottom(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_TOP, theme.getNotchTop(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_RADIUS_TOP, theme.getNotchRadiusTop(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_RADIUS_BOTTOM, theme.getNotchRadiusBottom(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_BOTTOM, theme.getNotchBottom(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_NOTCH_HEIGHT, theme.getNotchHeight(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_HOLE_X, theme.getHoleX(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_HOLE_Y, theme.getHoleY(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_HOLE_RADIUS_X, theme.getHoleRadiusX(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_HOLE_RADIUS_Y, theme.getHoleRadiusY(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_HOLE_CORNER, theme.getHoleCorner(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_INFILITY_WIDTH, theme.getInfilityWidth(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_INFILITY_HEIGHT, theme.getInfilityHeight(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_INFILITY_RADIUS_TOP, theme.getInfilityRadiusTop(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_INFILITY_RADIUS_BOTTOM, theme.getInfilityRadiusBottom(), getContext());
      // Example: colors[0] = 0xFFEB1111 is stored under KEY_COLOR1 as "#EB1111". The alpha byte is
      // dropped by toHexColor.
      int[] colors = theme.getColors();
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_COLOR1, toHexColor(colors[0]));
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_COLOR2, toHexColor(colors[1]));
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_COLOR3, toHexColor(colors[2]));
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_COLOR4, toHexColor(colors[3]));
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_COLOR5, toHexColor(colors[4]));
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_COLOR6, toHexColor(colors[5]));

      PrefsHelper.putString(getContext(), PrefsHelper.KEY_HOLE_SHAPE, theme.getHoleShape());
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_INFILITY_SHAPE, theme.getInfilityShape());

      PrefsHelper.putInt(PrefsHelper.KEY_SPEED, theme.getSpeed(), getContext());
      PrefsHelper.putBoolean(PrefsHelper.KEY_NOTCH_CHECK, theme.isNotchCheck(), getContext());
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_SHAPE, theme.getShape());

      // colorBg already starts with the "#" that LoadThemesTask added, so a seeded theme stores
      // "#000000". linkBg is stored as it was read.
      PrefsHelper.putInt(PrefsHelper.KEY_CHECK_BACKGROUND, theme.getCheckBackground(), getContext());
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_COLOR_BG, theme.getColorBg());
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_LINK_BG, theme.getLinkBg());


   }

   /**
    * Writes the same property set with the same conversions as saveData, but under the PRE_ keys.
    * applyTheme writes this set in both of its branches. refreshSelection reads back this set's
    * six colours and shape to find which list entry is current.
    */
   private void saveDatapre(Theme theme) {


      PrefsHelper.putInt(PrefsHelper.KEY_PRE_SIZE, theme.getSize(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_PRE_CORNER_TOP, theme.getCornerTop(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_PRE_CORNER_BOTTOM, theme.getCornerBottom(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_PRE_NOTCH_TOP, theme.getNotchTop(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_PRE_NOTCH_RADIUS_TOP, theme.getNotchRadiusTop(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_PRE_NOTCH_RADIUS_BOTTOM, theme.getNotchRadiusBottom(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_PRE_NOTCH_BOTTOM, theme.getNotchBottom(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_PRE_NOTCH_HEIGHT, theme.getNotchHeight(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_PRE_HOLE_X, theme.getHoleX(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_PRE_HOLE_Y, theme.getHoleY(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_PRE_HOLE_RADIUS_X, theme.getHoleRadiusX(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_PRE_HOLE_RADIUS_Y, theme.getHoleRadiusY(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_PRE_HOLE_CORNER, theme.getHoleCorner(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_PRE_INFILITY_WIDTH, theme.getInfilityWidth(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_PRE_INFILITY_HEIGHT, theme.getInfilityHeight(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_PRE_INFILITY_RADIUS_TOP, theme.getInfilityRadiusTop(), getContext());
      PrefsHelper.putInt(PrefsHelper.KEY_PRE_INFILITY_RADIUS_BOTTOM, theme.getInfilityRadiusBottom(), getContext());
      // refreshSelection parses these strings again with Color.parseColor, which gives six-digit
      // values an alpha of 0xFF. For example, "#1E9600" comes back as 0xFF1E9600.
      int[] colors = theme.getColors();
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_PRE_COLOR1, toHexColor(colors[0]));
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_PRE_COLOR2, toHexColor(colors[1]));
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_PRE_COLOR3, toHexColor(colors[2]));
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_PRE_COLOR4, toHexColor(colors[3]));
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_PRE_COLOR5, toHexColor(colors[4]));
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_PRE_COLOR6, toHexColor(colors[5]));

      PrefsHelper.putString(getContext(), PrefsHelper.KEY_PRE_HOLE_SHAPE, theme.getHoleShape());
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_PRE_INFILITY_SHAPE, theme.getInfilityShape());

      PrefsHelper.putInt(PrefsHelper.KEY_PRE_SPEED, theme.getSpeed(), getContext());
      PrefsHelper.putBoolean(PrefsHelper.KEY_PRE_NOTCH_CHECK, theme.isNotchCheck(), getContext());
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_PRE_SHAPE, theme.getShape());

      PrefsHelper.putInt(PrefsHelper.KEY_PRE_CHECK_BACKGROUND, theme.getCheckBackground(), getContext());
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_PRE_COLOR_BG, theme.getColorBg());
      PrefsHelper.putString(getContext(), PrefsHelper.KEY_PRE_LINK_BG, theme.getLinkBg());


   }

   /**
    * Sets the switch from two checks: whether WallpaperManager reports a live wallpaper from this
    * package, and whether MyWallpaperWindowMService is among the running services. onResume calls
    * it before each load.
    */
   private void checkSetWall() {

      // getWallpaperInfo describes the active live wallpaper. Only its package name is compared
      // with this app's package name.
      WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(getContext()).getWallpaperInfo();


      // getWallpaperInfo returns null for a static image wallpaper. In that case, or when another
      // app's live wallpaper is active, wallpaperOff stays true.
      if (wallpaperInfo == null ||
              !wallpaperInfo.getPackageName().equals(getContext().getPackageName())) {

         wallpaperOff = true;


      } else if (wallpaperInfo.getPackageName().equals(getContext().getPackageName())) {
         // Reached only when this package's live wallpaper is active. Besides clearing
         // wallpaperOff, it sends a broadcast on ACTION_WALLPAPER_CONTROL with EXTRA_CONTROL set
         // to "stop". sendBroadcast returns without waiting for any receiver.
         wallpaperOff = false;

         Intent intent = new Intent(WallpaperActions.ACTION_WALLPAPER_CONTROL);
         intent.putExtra(WallpaperActions.EXTRA_CONTROL, "stop");
         getContext().sendBroadcast(intent);

      }
      // Either condition turns the switch on. For example, with a static image wallpaper and the
      // window service running, wallpaperOff is true and isRunning is true, so the switch is
      // checked.
      boolean isRunning = isServiceRunning(MyWallpaperWindowMService.class);
      // CompoundButton.setChecked notifies the change listener only when the state actually
      // changes. So onWallpaperToggled shows its toast here only when the switch goes from off to
      // on.
      swStartWall.setChecked(!wallpaperOff || isRunning);


   }

   /**
    * Uses the same package test as checkSetWall, but changes no state and sends nothing. A null
    * WallpaperInfo, meaning no live wallpaper, gives false. applyTheme uses it to skip the chooser
    * when this package's wallpaper is already set.
    */
   private boolean isLiveWallpaperSet() {
      WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(getContext()).getWallpaperInfo();
      if (wallpaperInfo != null &&
              wallpaperInfo.getPackageName().equals(getContext().getPackageName())) {
         return true;
      }
      return false;
   }

   /**
    * Masks off the alpha byte and formats the remaining 24 bits as six upper-case hex digits with
    * leading zeros, so the result is always seven characters. Example: 0xFF00562B becomes
    * 0x00562B, then "#00562B". A colour such as 0x0000FF00 becomes "#00FF00". Negative ints are
    * handled because the mask clears the sign bit.
    */
   private String toHexColor(int color) {

      int value = 0xFFFFFF & (color);
      return "#" + String.format("%06X", value);

   }

   private void setupRecycler() {

      // getActivity must be non-null here, which holds while onViewCreated runs. widthPixels is
      // the display width in pixels as the window manager reports it.
      android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

      // screenWidth has to be set before insertData, because the seeded notch and hole positions are
      // derived from it.
      screenWidth = metrics.widthPixels;
      // Starts empty, so the grid shows nothing until LoadThemesTask delivers the rows.
      themes = new ArrayList<>();
      // A new helper for the "ThemeDataBase" database is built on every setupRecycler call, which
      // happens once for each view creation.
      data = new ThemeDatabaseHelper(this.getContext(), "ThemeDataBase", null, 1);
      // IF NOT EXISTS makes this a no-op once the table exists, so editing the column list here
      // does not change a table that was created earlier. The column order fixes the cursor
      // indices 0 to 32 in LoadThemesTask and the positional VALUES lists in insertData. For
      // example, Id is at 0, color1 to color6 are at 6 to 11, notchCheck is at 21 and
      // infilityShape is at 32.
      data.execSql("CREATE TABLE IF NOT EXISTS Themes(Id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, speed INTEGER, size INTEGER," +
              "cornerTop INTEGER, cornerBottom INTEGER, " +
              "color1 TEXT, color2 TEXT, color3 TEXT, color4 TEXT, color5 TEXT, color6 TEXT" +
              ", shape TEXT, checkBackground INTEGER, colorBg TEXT, linkBg TEXT, " +
              "notchTop INTEGER, notchBottom INTEGER, notchHeight INTEGER, notchRadiusBottom INTEGER, notchRadiusTop INTEGER, notchCheck INTEGER," +
              " holeX INTEGER, holeY INTEGER, holeRadiusX INTEGER, holeRadiusY INTEGER, holeCorner INTEGER, holeShape TEXT," +
              " infilityWidth INTEGER, infilityHeight INTEGER, infilityRadiusTop INTEGER, infilityRadiusBottom INTEGER, infilityShape TEXT)");
      // Runs after the table exists and after screenWidth is known, since the seeded rows use
      // both.
      insertData();
      GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
      // The adapter starts with an empty list. The loaded themes arrive through setThemes in
      // LoadThemesTask.onPostExecute.
      adapter = new NewThemeAdapter(themes, this.getContext(), this::onThemeClicked);
      // Two spans, vertical scrolling, not reversed. The themes fill the grid row by row, two per
      // row.
      themeList.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
      themeList.setAdapter(adapter);


   }

   /**
    * Runs only while KEY_THEMES_INSERTED is false. It then inserts twenty rows, one per sample
    * string, and sets the flag. Every row has the same speed, size, corners, background and
    * geometry. The rows differ only in title, the six colour strings and the shape. toSqlValue
    * returns its argument unchanged, so each literal goes into the SQL text exactly as written.
    */
   private void insertData() {
      // Default themes are seeded only once
      if (!PrefsHelper.getBoolean(PrefsHelper.KEY_THEMES_INSERTED, getContext())) {
         // Integer division gives half the width. Example: a width of 1080 gives top = 540 and
         // midVer = 340. A width of 720 gives 360 and 160. A width of 1081 also gives 540. Any
         // width below 400 makes midVer negative; for example, 360 gives top = 180 and midVer =
         // -20.
         int top = screenWidth / 2;
         int midVer = top - 200;
         // Values in column order: a null Id lets AUTOINCREMENT assign one; then speed 7, size 40,
         // cornerTop and cornerBottom 50; the six colours without "#"; shape; checkBackground 0;
         // colorBg; linkBg; notchTop and notchBottom = midVer; notchHeight 150; notchRadiusBottom
         // and notchRadiusTop 50; notchCheck 0; holeX = top; holeY 100; hole radii 60 and 60;
         // holeCorner 50; holeShape; infility 100 by 50 with radii 30 and 30; infilityShape. The
         // quoted numbers are stored as integers because of INTEGER column affinity. Thirty-three
         // values match thirty-three columns, and any other count makes SQLite reject the insert.
         String sample0 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 0'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("EB1111") + "'," +
                 "'" + toSqlValue("1A11EB") + "'," +
                 "'" + toSqlValue("EB11DA") + "'," +
                 "'" + toSqlValue("11D6EB") + "'," +
                 "'" + toSqlValue("EBDA11") + "'," +
                 "'" + toSqlValue("11EB37") + "'," +
                 "'" + toSqlValue("line") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";
         // Same values as sample0 except the title, six colours that alternate between two values,
         // and the "heart" shape.
         String sample1 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 1'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("ee0979") + "'," +
                 "'" + toSqlValue("ff6a00") + "'," +
                 "'" + toSqlValue("ee0979") + "'," +
                 "'" + toSqlValue("ff6a00") + "'," +
                 "'" + toSqlValue("ee0979") + "'," +
                 "'" + toSqlValue("ff6a00") + "'," +
                 "'" + toSqlValue("heart") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";
         // Same layout as sample0. The colours are three copies of one value followed by three of
         // another, with the "dot" shape.
         String sample2 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 2'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("ff1926") + "'," +
                 "'" + toSqlValue("ff1926") + "'," +
                 "'" + toSqlValue("ff1926") + "'," +
                 "'" + toSqlValue("ff28af") + "'," +
                 "'" + toSqlValue("ff28af") + "'," +
                 "'" + toSqlValue("ff28af") + "'," +
                 "'" + toSqlValue("dot") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";
         String sample3 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 3'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("00fdff") + "'," +
                 "'" + toSqlValue("00fdff") + "'," +
                 "'" + toSqlValue("00fdff") + "'," +
                 "'" + toSqlValue("b7f348") + "'," +
                 "'" + toSqlValue("00fdff") + "'," +
                 "'" + toSqlValue("00fdff") + "'," +
                 "'" + toSqlValue("sun") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";
         String sample4 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 4'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("f9b642") + "'," +
                 "'" + toSqlValue("f9b642") + "'," +
                 "'" + toSqlValue("f9b642") + "'," +
                 "'" + toSqlValue("9c5c04") + "'," +
                 "'" + toSqlValue("f9b642") + "'," +
                 "'" + toSqlValue("f9b642") + "'," +
                 "'" + toSqlValue("moon") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";
         String sample5 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 5'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("7303c0") + "'," +
                 "'" + toSqlValue("ec38bc") + "'," +
                 "'" + toSqlValue("fdeff9") + "'," +
                 "'" + toSqlValue("7303c0") + "'," +
                 "'" + toSqlValue("ec38bc") + "'," +
                 "'" + toSqlValue("fdeff9") + "'," +
                 "'" + toSqlValue("snow") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";
         String sample6 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 6'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("1a2a6c") + "'," +
                 "'" + toSqlValue("b21f1f") + "'," +
                 "'" + toSqlValue("ec38bc") + "'," +
                 "'" + toSqlValue("1a2a6c") + "'," +
                 "'" + toSqlValue("b21f1f") + "'," +
                 "'" + toSqlValue("ec38bc") + "'," +
                 "'" + toSqlValue("line") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";
         String sample7 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 7'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("40E0D0") + "'," +
                 "'" + toSqlValue("FF8C00") + "'," +
                 "'" + toSqlValue("FF0080") + "'," +
                 "'" + toSqlValue("40E0D0") + "'," +
                 "'" + toSqlValue("FF8C00") + "'," +
                 "'" + toSqlValue("FF0080") + "'," +
                 "'" + toSqlValue("heart") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";
         String sample8 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 8'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("1E9600") + "'," +
                 "'" + toSqlValue("FFF200") + "'," +
                 "'" + toSqlValue("FF0080") + "'," +
                 "'" + toSqlValue("1E9600") + "'," +
                 "'" + toSqlValue("FFF200") + "'," +
                 "'" + toSqlValue("FF0080") + "'," +
                 "'" + toSqlValue("sun") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";
         String sample9 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 9'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("12c2e9") + "'," +
                 "'" + toSqlValue("c471ed") + "'," +
                 "'" + toSqlValue("f64f59") + "'," +
                 "'" + toSqlValue("12c2e9") + "'," +
                 "'" + toSqlValue("c471ed") + "'," +
                 "'" + toSqlValue("f64f59") + "'," +
                 "'" + toSqlValue("snow") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";
         // Samples 10 to 13 use eight hex digits. Once LoadThemesTask adds "#", Color.parseColor
         // reads them as #AARRGGBB. Each of them here starts with ff, so it is opaque. toHexColor
         // later drops those two digits when saving, and parsing the saved six digits restores
         // alpha 0xFF, so refreshSelection can still match these themes.
         String sample10 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 10'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("ffffffff") + "'," +
                 "'" + toSqlValue("ff00562b") + "'," +
                 "'" + toSqlValue("ffff8000") + "'," +
                 "'" + toSqlValue("ffffffff") + "'," +
                 "'" + toSqlValue("ff00562b") + "'," +
                 "'" + toSqlValue("ffff8000") + "'," +
                 "'" + toSqlValue("line") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";
         String sample11 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 11'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("ffff30f6") + "'," +
                 "'" + toSqlValue("ff56f3ff") + "'," +
                 "'" + toSqlValue("ffff1926") + "'," +
                 "'" + toSqlValue("ffff30f6") + "'," +
                 "'" + toSqlValue("ff56f3ff") + "'," +
                 "'" + toSqlValue("ffff1926") + "'," +
                 "'" + toSqlValue("line") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";
         // sample12 and sample13 have the same colours and shape and differ only in title. When
         // both match, refreshSelection keeps the later index of the two in list order.
         String sample12 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 12'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("ffffef00") + "'," +
                 "'" + toSqlValue("ffff1528") + "'," +
                 "'" + toSqlValue("ff00fdff") + "'," +
                 "'" + toSqlValue("ffffef00") + "'," +
                 "'" + toSqlValue("ffff1528") + "'," +
                 "'" + toSqlValue("ff00fdff") + "'," +
                 "'" + toSqlValue("line") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";
         String sample13 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 13'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("ffffef00") + "'," +
                 "'" + toSqlValue("ffff1528") + "'," +
                 "'" + toSqlValue("ff00fdff") + "'," +
                 "'" + toSqlValue("ffffef00") + "'," +
                 "'" + toSqlValue("ffff1528") + "'," +
                 "'" + toSqlValue("ff00fdff") + "'," +
                 "'" + toSqlValue("line") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";
         String sample14 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 14'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("3a00ff") + "'," +
                 "'" + toSqlValue("f324da") + "'," +
                 "'" + toSqlValue("ffffff") + "'," +
                 "'" + toSqlValue("3a00ff") + "'," +
                 "'" + toSqlValue("f324da") + "'," +
                 "'" + toSqlValue("ffffff") + "'," +
                 "'" + toSqlValue("line") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";
         String sample15 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 15'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("ff0737") + "'," +
                 "'" + toSqlValue("ff6600") + "'," +
                 "'" + toSqlValue("ffffff") + "'," +
                 "'" + toSqlValue("ff0737") + "'," +
                 "'" + toSqlValue("ff6600") + "'," +
                 "'" + toSqlValue("ffffff") + "'," +
                 "'" + toSqlValue("line") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";
         String sample16 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 16'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("2eb7fd") + "'," +
                 "'" + toSqlValue("3e4dfc") + "'," +
                 "'" + toSqlValue("ffffff") + "'," +
                 "'" + toSqlValue("2eb7fd") + "'," +
                 "'" + toSqlValue("3e4dfc") + "'," +
                 "'" + toSqlValue("ffffff") + "'," +
                 "'" + toSqlValue("line") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";
         String sample17 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 17'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("ff70e6") + "'," +
                 "'" + toSqlValue("f400a6") + "'," +
                 "'" + toSqlValue("ffffff") + "'," +
                 "'" + toSqlValue("ff70e6") + "'," +
                 "'" + toSqlValue("f400a6") + "'," +
                 "'" + toSqlValue("ffffff") + "'," +
                 "'" + toSqlValue("line") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";
         String sample18 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 18'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("86a8e7") + "'," +
                 "'" + toSqlValue("5ffbf1") + "'," +
                 "'" + toSqlValue("d16ba5") + "'," +
                 "'" + toSqlValue("86a8e7") + "'," +
                 "'" + toSqlValue("5ffbf1") + "'," +
                 "'" + toSqlValue("d16ba5") + "'," +
                 "'" + toSqlValue("line") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";
         String sample19 = "INSERT INTO Themes VALUES(null," +
                 "'Color sample 19'," +
                 "'7'," +
                 "'40'," +
                 "'50'," +
                 "'50'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("ff0936") + "'," +
                 "'" + toSqlValue("2fb4fe") + "'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("5ffbf1") + "'," +
                 "'" + toSqlValue("2fb4fe") + "'," +
                 "'" + toSqlValue("line") + "'," +
                 "'0'," +
                 "'" + toSqlValue("000000") + "'," +
                 "'" + toSqlValue("link") + "'," +
                 "'" + midVer + "'," +
                 "'" + midVer + "'," +
                 "'" + 150 + "'," +
                 "'" + 50 + "'," +
                 "'" + 50 + "'," +
                 "'" + 0 + "'," +
                 "'" + top + "'," +
                 "'" + 100 + "'," +
                 "'" + 60 + "'," +
                 "'" + 60 + "'," +
                 "'" + 50 + "'," +
                 "'" + toSqlValue("No") + "'," +
                 "'" + 100 + "'," +
                 "'" + 50 + "'," +
                 "'" + 30 + "'," +
                 "'" + 30 + "'," +
                 "'" + toSqlValue("No") + "'" + //hole x, y, radius x, radius y, corner, shape, infility width ,height, radius top, radius bot, shape
                 ")";

         // AUTOINCREMENT gives ascending Ids in the order these statements run. sample10 therefore
         // gets the lowest new Id, sample9 the highest, and sample2 comes before sample1. How the
         // grid orders the rows depends on the query in getAllThemes.
         data.execSql(sample10);
         data.execSql(sample11);
         data.execSql(sample12);
         data.execSql(sample13);
         data.execSql(sample14);
         data.execSql(sample15);
         data.execSql(sample16);
         data.execSql(sample17);
         data.execSql(sample18);
         data.execSql(sample19);
         data.execSql(sample0);
         data.execSql(sample2);
         data.execSql(sample1);
         data.execSql(sample3);
         data.execSql(sample4);
         data.execSql(sample5);
         data.execSql(sample6);
         data.execSql(sample7);
         data.execSql(sample8);
         data.execSql(sample9);
         // Written only after the twentieth statement has run. If any earlier execSql call throws,
         // the flag stays false and the next setupRecycler inserts all twenty rows again.
         PrefsHelper.putBoolean(PrefsHelper.KEY_THEMES_INSERTED, true, getContext());
      }

   }

   /**
    * Both listeners sit on the same switch. CompoundButton.performClick toggles the state first,
    * which runs onWallpaperToggled, and then calls the click listener. So on every tap,
    * onStopClicked sees the new state and forces the switch off. For example, tapping an unchecked
    * switch shows the toast and then returns the switch to off.
    */
   private void bindListeners() {
      swStartWall.setOnClickListener(this::onStopClicked);
      swStartWall.setOnCheckedChangeListener(this::onWallpaperToggled);


   }

   /**
    * Runs on every tap, whatever the new state. It unchecks the switch, clears the wallpaper, and
    * stops the window service if it is running. KEY_WINDOW_ENABLED is set to false only in that
    * last case.
    */
   private void onStopClicked(View v) {

      swStartWall.setChecked(false);
      clearWallpaper();
      wallpaperOff = true;
      boolean isRunning = isServiceRunning(MyWallpaperWindowMService.class);
      if (isRunning) {
         // stopService stops the service named by the intent's component. The action string is
         // only carried along in the intent.
         Intent intent = new Intent(this.getContext(), MyWallpaperWindowMService.class);
         intent.setAction("test.action.stop");
         requireContext().stopService(intent);
         PrefsHelper.putBoolean(PrefsHelper.KEY_WINDOW_ENABLED, false, getContext());

      }


   }


   /**
    * Called for every change of the checked state, whether from the user or from setChecked. A
    * change to true shows a short toast. A change to false does nothing.
    */
   private void onWallpaperToggled(CompoundButton button, boolean isChecked) {
      if (isChecked) {
         Toast.makeText(getContext(), "No topic selected", Toast.LENGTH_SHORT).show();


      }
   }

   /**
    * Returns its argument unchanged. insertData wraps the result in single quotes inside the SQL
    * text.
    */
   private String toSqlValue(String value) {

      return value;
   }

   /**
    * index is an adapter position. It points at the intended Theme only while themes is the same
    * list that the adapter was last given.
    */
   private void onThemeClicked(int index) {
      applyTheme((Theme) themes.get(index), index);
   }

   /**
    * A new task is created on each call, because an AsyncTask instance can run only once.
    * doInBackground ignores the "" argument.
    */
   private void loadThemes() {
      new LoadThemesTask().execute("");
   }

   /**
    * Scans the running-service list and compares fully qualified class names, so only an exact
    * class match counts. Integer.MAX_VALUE puts no cap on the list length. getActivity must be
    * non-null, so this should be called only while the fragment is attached.
    */
   public boolean isServiceRunning(Class<?> serviceClass) {
      ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
      for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
         if (serviceClass.getName().equals(service.service.getClassName())) {
            return true;
         }
      }
      return false;
   }

   /**
    * wallpaperOff and the switch are reset before the call to clear, so both show "off" even when
    * clear fails. Unchecking the switch here runs onWallpaperToggled with false, which does
    * nothing.
    */
   public void clearWallpaper() {
      wallpaperOff = true;
      swStartWall.setChecked(false);
      try {
         // WallpaperManager.clear replaces the current wallpaper with the system default.
         WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());
         // Any failure from clear() is ignored. The switch and wallpaperOff are reset before the call
         // either way.
         wallpaperManager.clear();

      } catch (Exception e) {

      }
   }

   /**
    * Marks the list entry whose colours and shape equal the saved PRE_ values. If neither this
    * package's live wallpaper nor the window service is active, it marks -1 instead. onPostExecute
    * calls it after replacing themes, so the index refers to the newly loaded list.
    */
   public void refreshSelection() {

      selectedIndex = -1;

      WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(getContext()).getWallpaperInfo();
      boolean isRunning = isServiceRunning(MyWallpaperWindowMService.class);
      if ((wallpaperInfo != null && wallpaperInfo.getPackageName().equals(getContext().getPackageName()))
              || isRunning) {

         // Color.parseColor throws on a string it cannot parse, so these keys must hold values
         // like the "#RRGGBB" strings that saveDatapre writes.
         String color1 = PrefsHelper.getString(PrefsHelper.KEY_PRE_COLOR1, getContext());
         String color2 = PrefsHelper.getString(PrefsHelper.KEY_PRE_COLOR2, getContext());
         String color3 = PrefsHelper.getString(PrefsHelper.KEY_PRE_COLOR3, getContext());
         String color4 = PrefsHelper.getString(PrefsHelper.KEY_PRE_COLOR4, getContext());
         String color5 = PrefsHelper.getString(PrefsHelper.KEY_PRE_COLOR5, getContext());
         String color6 = PrefsHelper.getString(PrefsHelper.KEY_PRE_COLOR6, getContext());

         String shape = PrefsHelper.getString(PrefsHelper.KEY_PRE_SHAPE, getContext());

         // The seventh entry repeats color1 so that it lines up with the seven-entry arrays built
         // in LoadThemesTask. Example: a saved "#00562B" parses to 0xFF00562B, which equals a
         // theme colour read from "ff00562b".
         int[] savedColors = {Color.parseColor(color1),
                 Color.parseColor(color2),
                 Color.parseColor(color3),
                 Color.parseColor(color4),
                 Color.parseColor(color5),
                 Color.parseColor(color6),
                 Color.parseColor(color1)};
         Theme theme;
         // The last theme whose colours and shape match the saved ones is selected
         for (int i = 0; i < themes.size(); i++) {

            theme = (Theme) themes.get(i);
            int[] themeColors = theme.getColors();
            // The shape test sits inside the colour loop and does not depend on a, so a different
            // shape sets mismatch on the first pass, at a = 0.
            int mismatch = 0;
            for (int a = 0; a < 7; a++) {
               if (savedColors[a] != themeColors[a] || !shape.equals(theme.getShape())) {
                  mismatch = 1;
                  break;
               }

            }
            // The loop does not stop at a match, so each later match overwrites the earlier one.
            // For example, sample12 and sample13 both match, and the later of the two in list
            // order is kept.
            if (mismatch == 0) {
               selectedIndex = i;
            }


         }


      } else {
         selectedIndex = -1;

      }
      // Passes -1 when nothing matched or when neither wallpaper path is active.
      adapter.setSelectedPosition(selectedIndex);

   }

   /**
    * position is the adapter index to highlight. It is the same index that onThemeClicked used to
    * fetch theme.
    */
   public void applyTheme(Theme theme, int position) {
      boolean isRunning = isServiceRunning(MyWallpaperWindowMService.class);
      // While the window service runs, only the PRE_ names are written and the window is told to
      // redraw. They name the same stored values as the non-PRE ones.
      if (isRunning) {
         saveDatapre(theme);
         // The broadcast uses ACTION_WINDOW_CONTROL with extra "ControlWindow" set to "All".
         // saveData is not called in this branch, so the non-PRE keys keep the theme written
         // before.
         Intent intent = new Intent(WallpaperActions.ACTION_WINDOW_CONTROL);
         intent.putExtra("ControlWindow", "All");
         getContext().sendBroadcast(intent);
         // The highlight is updated at once, because no activity is started on this path.
         adapter.setSelectedPosition(position);


      } else {
         // Both key sets are written before the wallpaper check, so they hold the new theme even
         // if the user later leaves the chooser without applying it.
         saveData(theme);
         saveDatapre(theme);
         // If this package's live wallpaper is already active, only the highlight changes. The
         // return skips opening the chooser again.
         if (isLiveWallpaperSet()) {
            adapter.setSelectedPosition(position);
            return;
         }
         // ACTION_CHANGE_LIVE_WALLPAPER opens the system preview for the given component. No
         // highlight is set here. When the user returns, onResume reloads the list, and
         // refreshSelection marks this theme if this package's wallpaper is now active, because
         // its PRE_ colours and shape were just saved.
         Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
         intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                 new ComponentName(getContext(), MyWallpaperService.class));
         startActivity(intent);


      }

   }



   /**
    * As an inner class it reads data and writes themes, adapter and dialog on the fragment.
    * doInBackground runs on a background thread. onPostExecute runs on the main thread, where it
    * is allowed to touch the adapter and the dialog.
    */
   public class LoadThemesTask extends AsyncTask<String, Void, List<Object>> {
      @Override
      public void onPreExecute() {
         super.onPreExecute();
      }

      @Override
      public List<Object> doInBackground(String... params) {

         // Every index read below follows the column order in setupRecycler's CREATE TABLE. A
         // query that returns columns in another order would give wrong fields or parse failures.
         Cursor cursor = data.getAllThemes();
         List<Object> list = new ArrayList<>();
         while (cursor.moveToNext()) {
            int notchValue;

            int[] colors;

            // The stored colours have no "#", so one is added before parsing. Both six and eight
            // digits are accepted. For example, "ff6a00" becomes 0xFFFF6A00. The seventh entry
            // repeats column 6, which is color1.
            colors = new int[]{
                    Color.parseColor("#" + cursor.getString(6)),
                    Color.parseColor("#" + cursor.getString(7)),
                    Color.parseColor("#" + cursor.getString(8)),
                    Color.parseColor("#" + cursor.getString(9)),
                    Color.parseColor("#" + cursor.getString(10)),
                    Color.parseColor("#" + cursor.getString(11)),
                    Color.parseColor("#" + cursor.getString(6))
            };

            boolean notchCheck;
            // Only a stored 1 counts as true. The seeded rows store 0, so they load with
            // notchCheck false.
            notchValue = cursor.getInt(21);
            notchCheck = notchValue == 1;
            // Arguments in order: Id, title, speed, size, the two corners, colours, shape,
            // checkBackground, colorBg with "#" added, linkBg, then columns 16 to 20, notchCheck,
            // and columns 22 to 32 as stored.
            Theme theme = new Theme(cursor.getInt(0), cursor.getString(1), cursor.getInt(2),
                    cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), colors,
                    cursor.getString(12), cursor.getInt(13),
                    "#" + cursor.getString(14), cursor.getString(15),
                    cursor.getInt(16), cursor.getInt(17),
                    cursor.getInt(18), cursor.getInt(19),
                    cursor.getInt(20), notchCheck, cursor.getInt(22),
                    cursor.getInt(23), cursor.getInt(24), cursor.getInt(25), cursor.getInt(26),
                    cursor.getString(27), cursor.getInt(28), cursor.getInt(29), cursor.getInt(30), cursor.getInt(31), cursor.getString(32));
            list.add(theme);
         }
         // Closed once every row has been read.
         cursor.close();


         return list;

      }

      @Override
      public void onPostExecute(List<Object> result) {
         super.onPostExecute(result);
         // The screen may have been left before the delayed load finished.
         if (!isAdded()) return;

         // A fresh list is built. i always equals the current size, so add(i, theme) appends in
         // result order. Passing this list to the adapter keeps themes and the adapter's positions
         // the same.
         themes = new ArrayList<Object>();
         int i = 0;
         for (Object theme : result) {
            themes.add(i, theme);
            i++;
         }
         adapter.setThemes(themes);
         // Runs after setThemes, so the selected index refers to the list the adapter now shows.
         refreshSelection();
         // The null and isShowing checks let dismiss run only on a dialog that is still on screen.
         if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
         }
      }
   }

}
