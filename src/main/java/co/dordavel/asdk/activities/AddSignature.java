/*
 * Lets the user draw a customer's signature for the current session item, store it as a PNG and
 * upload it, or shows a signature that already exists. onCreate puts a fresh DrawingView into the
 * content layout and fills the header from SessionData's current item. It then starts
 * ItemSignatureTask and, if a local PNG for this item and customer is found, shows that PNG
 * instead of the canvas. Saving goes through a confirmation dialog to printSignature, which
 * renders the canvas, writes it through the cache to the downloads path and starts AddFileTask.
 * The IsSignature flag and the stored MenuActivity let either the menu setup or a task answer hide
 * the save item, whichever comes first.
 */
package co.dordavel.asdk.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.dordavel.asdk.R;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.entities.FileElement;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.tasks.AddFileTask;
import co.dordavel.asdk.tasks.ItemSignatureTask;
import co.dordavel.asdk.tasks.LoadImageTask;
import co.dordavel.asdk.utils.DrawingView;
import co.dordavel.asdk.utils.LogOut;
import co.dordavel.asdk.utils.ThemeColors;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.channels.FileChannel;

/**
 * Acts as the listener for both tasks it starts and tells them apart by the task name string
 * passed to the callbacks.
 */
public class AddSignature extends AppCompatActivity implements OnTaskCompleted {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_signature);

        Toolbar toolbar = findViewById(R.id.toolbar_add_signature);
        setSupportActionBar(toolbar);

        Content = findViewById(R.id.rl_content_signature);
        // Content must be looked up first, because clearPage puts the first DrawingView into it.
        clearPage();

        // Must run before the header text is set below, because it assigns NumberTV and StateTV;
        // it also gives signatureClient a blank FileElement until the task answer replaces it.
        getLayautParams();

        NumberTV.setText(" " + String.valueOf(SessionData.getInstance().getCurrentItem().IdByProject));
        StateTV.setText(SessionData.getInstance().getCurrentItem().StateName);

        //Habilitar botón de regreso a home en action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //cambair color de imagenes
        changeImageColor();

        // The answer arrives later in onTaskSuccessful under "ItemSignatureTask", possibly after a
        // local file was already shown below.
        itemSignatureTask = new ItemSignatureTask(this);
        itemSignatureTask.addParam("id", SessionData.getInstance().getCurrentItem().Id);
        itemSignatureTask.addParam("itemType", SessionData.getInstance().getCurrentItem().CaseType);
        itemSignatureTask.execute();

        // With a CustomerId of 0 or less, the canvas and convert button are hidden and a toast
        // reports that no client is associated; otherwise a local PNG, if present, replaces the
        // canvas.
        if (SessionData.getInstance().getCurrentItem().CustomerId > 0) {

            // Same path that createDirectoryIfNotExist writes to; for example ProjectId 7,
            // CaseType 2, Id 15 and CustomerId 40 give <downloads
            // dir>/ASDK/7/2/15_signature_40.png.
            String path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/ASDK/" + String.valueOf(SessionData.getInstance().getCurrentItem().ProjectId) + "/" + String.valueOf(SessionData.getInstance().getCurrentItem().CaseType) + "/" + String.valueOf(SessionData.getInstance().getCurrentItem().Id)
                            + "_signature_" + String.valueOf(SessionData.getInstance().getCurrentItem().CustomerId) + ".png";

            File file = new File(path);

            if (file.exists()) {
                // Set before the menu is built, so onCreateOptionsMenu hides the save item.
                IsSignature = true;
                Content.setVisibility(View.INVISIBLE);
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                ImageView iv = findViewById(R.id.iv_signature);
                iv.setImageBitmap(bitmap);
                findViewById(R.id.btn_convert_signature).setVisibility(View.INVISIBLE);
            }
        } else {
            IsSignature = true;
            Content.setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_convert_signature).setVisibility(View.INVISIBLE);
            Toast.makeText(this, getString(R.string.no_associated_client), Toast.LENGTH_SHORT).show();
        }
    }

    private void changeImageColor() {
        LinearLayout ll = findViewById(R.id.information_ticket);
        ThemeColors.SetLinearLayout(ll);

        ImageView i = findViewById(R.id.iv_logo_top);
        ThemeColors.changeImageLogo(i);

        ThemeColors.SetButtonDrawable(findViewById(R.id.btn_convert_signature));

        View vw =  findViewById(R.id.vw_line_green);
        ThemeColors.SetView(vw);
    }

    private void getLayautParams(){
        NumberTV = findViewById(R.id.tv_number_case);
        StateTV = findViewById(R.id.tv_state);

        signatureClient = new FileElement();
    }

    public void clearPage(){
        // Dropping the old view discards its strokes, and the new DrawingView starts as an empty
        // canvas.
        Content.removeAllViews();
        Dv = new DrawingView(this);
        Content.addView(Dv);
    }

    /**
     * Takes a View so it can serve as a click handler, and only starts a new empty canvas.
     */
    public void bntClean(View view){
        clearPage();
    }

    /**
     * Renders the view, background first, into a new ARGB_8888 bitmap of its current size;
     * Bitmap.createBitmap throws when the width or height is zero, so the view must already be
     * laid out. Without a background a white fill is drawn, so the stored PNG is not transparent
     * behind the strokes.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * This renders the canvas, stores it, shows it and starts the upload. It returns false only
     * when writing or copying the file throws.
     */
    public boolean printSignature(View view) throws IOException {
        // Renders the drawing area field itself, not the passed view; the dialog passes Content
        // anyway.
        Bitmap signature = getBitmapFromView(Content);

        try
        {
            // The returned file is the one at the downloads path, and it is decoded back so the
            // image view shows what is stored on disk.
            File file = createDirectoryIfNotExist(signature);

            // Convert to bitmap
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            ImageView iv = findViewById(R.id.iv_signature);
            iv.setImageBitmap(bitmap);

            // The upload starts only after the file is on disk, and its outcome arrives later in
            // the task callbacks, so true here does not mean the upload succeeded.
            SetSignature(file);
            return true;
        }
        catch (IOException ex){
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the stored file under the key file1 with signature set to "true", and keeps it in
     * signatureFile so onTaskFailure can delete it; errors come back through the callbacks, not
     * the return value.
     */
    private boolean SetSignature(File f){
        addFileTask = new AddFileTask(this);
        addFileTask.addParam("userId", SessionData.getInstance().getCurrentItem().CustomerId);
        addFileTask.addParam("itemId", SessionData.getInstance().getCurrentItem().Id);
        addFileTask.addParam("itemType", SessionData.getInstance().getCurrentItem().CaseType);
        addFileTask.addParam("signature", "true");
        addFileTask.addParam("file1", f);
        signatureFile = f;
        addFileTask.execute();

        return true;
    }

    /**
     * Writes the bitmap as a PNG to a cache file named Signature, overwriting it each time, then
     * copies that file to the per-item downloads path. If that path already exists, it is returned
     * as it is and nothing is copied. A failed copy is logged and rethrown to printSignature.
     */
    private File createDirectoryIfNotExist(Bitmap signature) throws IOException {

        File f = new File(this.getCacheDir(), "Signature");
        f.createNewFile();
//Convert bitmap to byte array
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        signature.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
        byte[] bitmapdata = bos.toByteArray();
//write the bytes in file
        try (FileOutputStream fos = new FileOutputStream(f)) {
            fos.write(bitmapdata);
            fos.flush();
        }

        String path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/ASDK/" + String.valueOf(SessionData.getInstance().getCurrentItem().ProjectId) + "/" + String.valueOf(SessionData.getInstance().getCurrentItem().CaseType) + "/" + String.valueOf(SessionData.getInstance().getCurrentItem().Id)
                + "_signature_" + String.valueOf(SessionData.getInstance().getCurrentItem().CustomerId) + ".png";

        File file = new File(path);

        if (!file.exists()) {
            try{
                copyFile(f, file);
                Log.d("File Create:", String.valueOf(file.getAbsoluteFile()));
            }
            catch (IOException ex){
                ex.printStackTrace();
                throw ex;
            }

        } else
            Log.d("File Exist:", String.valueOf(file.getAbsoluteFile()));

        return file;
    }

    /**
     * The directory created here is the parent of the path built in createDirectoryIfNotExist.
     * An error while copying removes the partial file and is thrown to the caller.
     */
    public void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null;
        // Both channels start as null, so the finally block closes only the ones that were
        // actually opened.
        FileChannel outChannel = null;

        try {
            // Creates ASDK/ProjectId/CaseType under the downloads directory first, since
            // createNewFile fails when the parent directory is missing.
            if (!dst.exists()) {
                String path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/ASDK/" + String.valueOf(SessionData.getInstance().getCurrentItem().ProjectId) + "/" + String.valueOf(SessionData.getInstance().getCurrentItem().CaseType);
                File mydir = new File(path);
                if (!mydir.exists()) {
                    mydir.mkdirs();
                }
                dst.createNewFile();
            }

            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // Copies the whole source in one call, from position 0 for inChannel.size() bytes.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (Exception e) {
            dst.delete(); // no partial signature is kept or sent
            // Any exception, not only an IOException, is wrapped, so callers only have to handle
            // IOException.
            throw new IOException(e);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Keeps the menu in MenuActivity so the dialog and the task callback can hide item 0 later;
     * that item stays visible only while no signature is known.
     */
    public boolean onCreateOptionsMenu(Menu menu){

        getMenuInflater().inflate(R.menu.menu_save, menu);
        ThemeColors.SetMenuItem(menu);

        //Para ocultar boton
        MenuActivity = menu;

        if(IsSignature)
            menu.getItem(0).setVisible(false);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            //click on save button
            case R.id.menuItemSave:

                // Saving asks for confirmation first; only the yes button renders and uploads the
                // signature, and the no button just cancels the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(R.string.signature_confirmation)
                        .setCancelable(true)
                        .setPositiveButton(R.string.yes_button_label, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    // On success the convert button and the save item are hidden,
                                    // so the same drawing cannot be saved twice from this screen;
                                    // on failure only the stack trace is printed and the screen
                                    // stays as it was.
                                    if(printSignature(Content)){
                                        findViewById(R.id.btn_convert_signature).setVisibility(View.INVISIBLE);
                                        MenuActivity.getItem(0).setVisible(false);
                                        Toast.makeText(getApplicationContext(),R.string.signature_successfully, Toast.LENGTH_SHORT).show();
                                    }

                                }catch (IOException ex){
                                    ex.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(R.string.no_button_label, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

                return true;
            case R.id.logout_item:
                new LogOut(this).logout();

                return true;
        }

        // The home check comes after the switch because android.R.id.home is not one of its cases;
        // back navigation then closes the activity.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    public void onBackPressed(){

        super.onBackPressed();
        finish();
    }


    @Override
    public void onTaskSuccessful(String taskName) {
        //asigna el valor de la respuesta a un objeto valor

        switch (taskName) {
            case "ItemSignatureTask":
                // The anonymous TypeToken subclass keeps the generic type, so the JSON answer is
                // parsed into a FileElement.
                Type objectType = new TypeToken<FileElement>() {
                }.getType();
                signatureClient = itemSignatureTask.getResponse(objectType);

                // An Id of 1 hides the canvas, the convert button and the save item, and shows the
                // image downloaded from Url; any other Id leaves the canvas open for drawing.
                if (signatureClient.Id == 1) {

                    IsSignature = true;
                    Content.setVisibility(View.INVISIBLE);
                    findViewById(R.id.btn_convert_signature).setVisibility(View.INVISIBLE);

                    // The menu may not exist yet when this answer arrives; in that case
                    // onCreateOptionsMenu hides the item later through IsSignature.
                    if (MenuActivity != null && MenuActivity.size() > 0)
                        MenuActivity.getItem(0).setVisible(false);

                    final ImageView iv = findViewById(R.id.iv_signature);
                    // The image is set when the download ends; a failed one clears the image view.
                    new LoadImageTask() {
                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            iv.setImageBitmap(bitmap);
                        }
                    }.execute(signatureClient.Url);
                }
                break;
            // Only shows a toast; the button and menu item were already hidden by the dialog
            // handler.
            case "AddFileTask":
                Toast.makeText(getApplicationContext(), getText(R.string.file_upload_was_successful),
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskFailure(String taskName, String message) {
        switch (taskName) {
            // A failed lookup shows nothing and leaves the canvas available.
            case "ItemSignatureTask":
                break;
            case "AddFileTask":
                // The server has no signature, so the canvas comes back on the next visit.
                signatureFile.delete();
            // AddFileTask falls through to this point after the delete, so its message is shown as
            // well.
            default:
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    DrawingView Dv ;
    private TextView NumberTV;
    private TextView StateTV;
    RelativeLayout Content;
    AddFileTask addFileTask;
    /**
     * Boxed Boolean that starts false and is only ever set to true; once it is true, the save item
     * is hidden when the menu is built.
     */
    Boolean IsSignature = false;
    ItemSignatureTask itemSignatureTask;
    FileElement signatureClient;
    /**
     * Null until SetSignature runs, which always happens before any AddFileTask callback.
     */
    File signatureFile;
    /**
     * Null until onCreateOptionsMenu runs.
     */
    Menu MenuActivity;
}
