/*
 * Shows details of one app, either an installed package named by the ITEM_NAME extra or an APK
 * file whose path comes in the key_image extra. onCreate loads the PackageInfo, shows its icon and
 * label, and binds a SimpleAdapter to the items list. fillInfoRows then appends one label/value
 * map per fact through addRow, and the adapter is notified afterwards. Because the items list is
 * shared between addRow and the adapter, rows must be added before notifyDataSetChanged. The save
 * menu action captures the icon view's drawing cache and writes it as a PNG into the public
 * Pictures directory.
 */
package mobile.launcher;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class InfoActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Rows are added in a fixed order. If anything throws, the outer catch stops further rows, but
     * the rows already added stay in the list. The certificate and permission rows are looked up
     * by itemName through the package manager, not taken from packInfo.
     */
    private void fillInfoRows(String itemName, PackageInfo packInfo) {

        try {

            addRow(getString(R.string.version), packInfo.versionName);
            addRow(getString(R.string.Version_code), String.valueOf(packInfo.versionCode));
            addRow(getString(R.string.Package_class), packInfo.packageName);
            addRow(getString(R.string.systemapp), (PackageUtils.isSystemApp(this, packInfo.packageName)) ?
                    getString(R.string.yes) : getString(R.string.no));
            addRow(getString(R.string.Data_dir), packInfo.applicationInfo.dataDir);
            addRow(getString(R.string.Native_library_dir), packInfo.applicationInfo.nativeLibraryDir);
            addRow(getString(R.string.Public_source_dir), packInfo.applicationInfo.publicSourceDir);
            addRow(getString(R.string.Source_dir), packInfo.applicationInfo.sourceDir);

            // deviceProtectedDataDir was added in API 24 (N), so older devices get no row for it;
            // the minSdkVersion row below is guarded the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                addRow(getString(R.string.Protected_data_dir), packInfo.applicationInfo.deviceProtectedDataDir);
            }

            addRow(getString(R.string.Size), formatApkSize(packInfo.applicationInfo.sourceDir));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                addRow(getString(R.string.MinSDKVersion), String.valueOf(packInfo.applicationInfo.minSdkVersion));
            }

            addRow(getString(R.string.TargetSDKVersion), String.valueOf(packInfo.applicationInfo.targetSdkVersion));


            long firstInstallTime = packInfo.firstInstallTime;
            long lastUpdateTime = packInfo.lastUpdateTime;

            // The pattern gives day.month.year hour:minute in the default time zone. For example,
            // a time in milliseconds that falls on 5 March 2021 at 14:07 local time prints as
            // 05.03.2021 14:07.
            String firstInstall = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).
                    format(new Date(firstInstallTime));

            String lastUpdate = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).
                    format(new Date(lastUpdateTime));

            addRow(getString(R.string.FirstInstall), firstInstall);
            addRow(getString(R.string.LastUpdate), lastUpdate);

            SignatureHasher signatureHasher = new SignatureHasher(this);
            String certificate = signatureHasher.getSignatureHash(itemName);

            addRow(getString(R.string.certificate), certificate);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

                // The switch has no default, so any installLocation value other than the three
                // listed adds no row.
                switch (packInfo.installLocation) {

                    case PackageInfo.INSTALL_LOCATION_AUTO:
                        addRow(getString(R.string.installLocation), getString(R.string.Auto));
                        break;

                    case PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY:
                        addRow(getString(R.string.installLocation), getString(R.string.InternalOnly));
                        break;

                    case PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL:
                        addRow(getString(R.string.installLocation), getString(R.string.preferExternal));
                        break;

                }

            }

            // The inner try keeps a failure in the permission lookup, including a null
            // requestedPermissions array, from skipping more than the permission row.
            try {

                StringBuilder stringBuilder = new StringBuilder();

                PackageInfo pinfo = getPackageManager().getPackageInfo(itemName, PackageManager.GET_PERMISSIONS);

                String[] requestedPermissions = pinfo.requestedPermissions;

                // Each permission is followed by a newline, so the value lists one permission per
                // line and ends with a trailing newline.
                for (String permission : requestedPermissions) {

                    stringBuilder.append(permission).append("\n");
                }

                addRow(getString(R.string.Permission), stringBuilder.toString());

            } catch (Exception e) {

                e.printStackTrace();
            }

        } catch(Exception e){

            e.printStackTrace();

        }

    }

    /**
     * The two keys match the from array given to the SimpleAdapter in onCreate, which puts the
     * label into irow and the value into irowtext.
     */
    private void addRow(String label, String value){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("key_image", label);
        hashMap.put("key_text", value);
        items.add(hashMap);
    }

    private String formatApkSize(String localPathFilename) {
        // File.length returns 0 for a missing or unreadable file, so such a path is shown as a
        // zero size.
        return FileSizeFormatter.formatSize(new File(localPathFilename).length());
    }

    /**
     * The file name is the current time in milliseconds plus .png, for example 1700000000000.png
     * inside the public Pictures directory. Names are unique only as long as saves are at least a
     * millisecond apart.
     */
    private String createScreenshotPath() {

        try {

            return new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))).
                    getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect. The stream is closed by
     * try-with-resources. A "saved" toast appears only if the file exists after writing, and an
     * IOException shows the error toast instead.
     */
    public void saveBitmap(Bitmap bitmap) {

        String pathString = createScreenshotPath();

        try (FileOutputStream fos = new FileOutputStream(pathString)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            File file = new File(pathString);
            if (file.exists()) {
                ToastHelper.show(this, getString(R.string.saved));
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastHelper.show(this, getString(R.string.error));
        }

    }

    private ImageView appImageView;
    private SimpleAdapter adapter;
    /**
     * Shared backing list: addRow appends to it, and the adapter reads it directly, so new rows
     * appear once the adapter is notified.
     */
    ArrayList<HashMap<String, Object>> items = new ArrayList<>();
    ListView listView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_info);
        appImageView = findViewById(R.id.appimage);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){actionBar.setDisplayHomeAsUpEnabled(true);  }

        String itemName = getIntent().getStringExtra("ITEM_NAME");
        String filepath = getIntent().getStringExtra("key_image");

        try {

            PackageManager packageManager = getPackageManager();
            // With a path, the APK is parsed with getPackageArchiveInfo; otherwise the installed
            // package is looked up by name.
            PackageInfo info = (filepath != null) ? packageManager.getPackageArchiveInfo(filepath, 0) : packageManager.getPackageInfo(itemName, 0);

            if (filepath != null && info != null) {
                // Pointing both source paths at the file lets loadIcon and getApplicationLabel
                // read the archive's resources, and makes the size and source rows show that file.
                info.applicationInfo.sourceDir = filepath;
                info.applicationInfo.publicSourceDir = filepath;
            }

            // A null info, for example from an unparsable archive, throws here; the outer catch
            // then leaves the screen without icon, label or rows.
            appImageView.setImageDrawable(info.applicationInfo.loadIcon(packageManager));

            ((TextView) findViewById(R.id.appname)).
                    setText(packageManager.getApplicationLabel(info.applicationInfo));

            adapter = new SimpleAdapter(this, items, R.layout.info_row, new String[] { "key_image",
                    "key_text" }, new int[] {R.id.irow, R.id.irowtext });
            listView = findViewById(R.id.list);

            if(listView != null) {
                listView.setAdapter(adapter);
                TextView textNodata = findViewById(R.id.textNodata);
                // textNodata is shown while items is empty, which covers the case where filling
                // fails before any row is added.
                listView.setEmptyView(textNodata);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        Log.d("Position", String.valueOf(position));
                    }
                });

                // The adapter is attached before the rows are filled, so the notify call below is
                // what makes the list redraw with them.
                fillInfoRows(itemName, info);

                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_save:

                // The permission request is made and the save then continues in the same call,
                // without waiting for the user's answer.
                AppLinks.requestStoragePermission(this);
                appImageView.buildDrawingCache();
                Bitmap bmDrawingCache = appImageView.getDrawingCache();
                saveBitmap(bmDrawingCache);
                return true;

            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

}
