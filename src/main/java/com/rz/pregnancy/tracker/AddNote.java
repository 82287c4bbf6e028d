/*
 * Shows, creates, edits and deletes one note for a single note type on a single date, talking to
 * the server through NotesManager. onCreate reads the launching extras, turns the date from the
 * server format into the display format and wires the views. It then calls checkExistingNote,
 * which fills the screen through setNotesData when a stored note exists, or resets it through
 * clearNotesData when none does. A picture comes from the gallery or the camera, after a storage
 * permission check, and lands in noteImage via onActivityResult. On save it is JPEG-compressed and
 * Base64-encoded into imageEncoding and sent with the caption. noteType and noteServerDate key
 * every fetch, save and delete, and picking a new date fetches the note for that date.
 */
package com.rz.pregnancy.tracker;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.helpers.NotesManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.models.NoteItem;
import com.rz.pregnancy.tracker.models.UserNote;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;
import com.rz.pregnancy.tracker.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Activity whose fields carry the note being edited between callbacks; the network listeners,
 * dialogs and result handlers all read and write the same noteImage, imageEncoding and date
 * fields.
 */
public class AddNote extends AppCompatActivity {

    Toolbar toolbar;
    TextView txtHeading, edNoteDate;
    EditText edNoteCaption;
    ImageView imgNoteImage;
    Button btnCapture, btnSelectImg, btnDeleteImg, btnClose;
    ImageButton btnRotateImage;
    FloatingActionButton btnSaveNote, btnDeleteNote;
    PopupWindow pw;
    Dialog dialog;

    NoteItem note;
    SharedPreferenceManager spm;
    DataManager dm;
    UserNote currentNote;

    /**
     * Raw bytes of a fetched note's picture; set only in checkExistingNote and set to null when
     * the picture is removed.
     */
    byte[] imageData;
    /**
     * Current picture, or null for none; it is what the view shows, what rotation replaces and
     * what save encodes.
     */
    Bitmap noteImage;
    /**
     * noteDate uses Constants.dateFormat for display and comparison, while noteServerDate uses
     * Constants.dateFormat2 for every request; an empty imageEncoding means no picture is sent.
     */
    String imageEncoding, noteType, noteDate, noteServerDate, noteTitle, editMode, noteDetail, imageFilePath;
    /**
     * Set either from the gallery result or by openCamera before the camera starts, so the
     * CAPTURE_PIC result knows where the photo was written.
     */
    Uri imageUri;
    int userId;
    private static final int PM = 0;
    /**
     * GET_PIC and CAPTURE_PIC tell the two activity results apart; the two permission codes choose
     * which action resumes once access is granted.
     */
    private static final int GET_PIC = 1;
    private static final int CAPTURE_PIC = 2;
    private static final int REQUEST_SDCARD_PERMISSION = 100;
    private static final int REQUEST_SELECT_PERMISSION = 200;
    /**
     * Timestamp pattern used to give each camera photo its own file name.
     */
    private SimpleDateFormat dateFormat3 = new SimpleDateFormat("ddMMyy-hhmmss", Locale.getDefault());
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);

        // Gives every string a non-null start value; the extras below replace some of them.
        noteType = "";
        noteDate = "";
        noteServerDate = "";
        noteTitle = "";
        noteDetail = "";
        imageEncoding = "";
        editMode = "";
        userId = 0;

        spm = new SharedPreferenceManager(this);
        dm = new DataManager(this);
        userId = spm.getInt(Constants.userIdKey);

        // The launching intent must carry extras and an edit_mode value, otherwise getExtras or
        // the later equalsIgnoreCase call fails with a null reference.
        Bundle extras = getIntent().getExtras();
        noteType = extras.getString("note_type");
        noteServerDate = extras.getString("note_date");
        noteTitle = extras.getString("note_title");
        editMode = extras.getString("edit_mode");

        // The incoming date is in the server format and is re-formatted so it can be compared with
        // today's display string.
        Date date = DateTimeUtils.parse(Constants.dateFormat2, noteServerDate);
        noteDate = DateTimeUtils.formatDate(Constants.dateFormat, date);

        // custom toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        note = dm.getNoteObject(noteType, noteTitle);
        txtHeading = findViewById(R.id.txtHeading);
        txtHeading.setText(note.getTitle());

        edNoteDate = findViewById(R.id.edNoteDate);

        Date d = new Date();
        String dateToday = DateTimeUtils.formatDate(Constants.dateFormat, d);

        // Both sides use the same display format, so equal strings mean the note date matches
        // today and the localized "today" label is shown in upper case.
        if (dateToday.equalsIgnoreCase(noteDate)) {
            edNoteDate.setText(getString(R.string.str_today).toUpperCase());
        } else {
            edNoteDate.setText(noteDate);
        }

        edNoteDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNoteDate();
            }
        });

        edNoteCaption = findViewById(R.id.edNoteCaption);

        imgNoteImage = findViewById(R.id.imgNoteImage);
        imgNoteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddImageDialog();
            }
        });

        btnRotateImage = findViewById(R.id.btnRotate);
        btnRotateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no picture loaded there is nothing to rotate.
                if (noteImage == null) {
                    return;
                }
                // Each tap turns the bitmap 90 degrees and swaps its sides, so a 300x400 image
                // becomes 400x300; four taps restore the start orientation, and save encodes
                // whatever orientation is current.
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                noteImage = Bitmap.createBitmap(noteImage, 0, 0, noteImage.getWidth(), noteImage.getHeight(), matrix, true);
                imgNoteImage.setImageBitmap(noteImage);
            }
        });

        btnSaveNote = findViewById(R.id.btnSaveNote);
        btnSaveNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noteDetail = edNoteCaption.getText().toString();
                // An empty caption makes the save tap do nothing, with no message shown.
                if (noteDetail.length() > 0) {
                    // Without a bitmap, whatever imageEncoding already holds is sent, which is the
                    // empty string after a reset or after removing the picture.
                    if (noteImage != null) {
                        imageEncoding = convertImage(noteImage);
                    }
                    initiateNoteAddRequest();
                }
            }
        });

        btnDeleteNote = findViewById(R.id.btnDeleteNote);
        // A new note has nothing to delete; setNotesData and clearNotesData later show or hide
        // this button again to match the fetched result.
        if (editMode.equalsIgnoreCase("add")) {
            btnDeleteNote.hide();
        }
        btnDeleteNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initiateNoteDeleteRequest();
            }
        });

        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);

        // Runs last because its callbacks write into the views found above.
        checkExistingNote();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick returns its content Uri in the result data. getImage returns null on
        // failure, which blanks the view while the rotate button still appears.
        if (requestCode == GET_PIC && resultCode == RESULT_OK) {
            imageUri = data.getData();
            try {
                noteImage = getImage(imageUri);
                imgNoteImage.setImageBitmap(noteImage);
                btnRotateImage.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == CAPTURE_PIC && resultCode == RESULT_OK) {
            // The camera writes to the file passed as EXTRA_OUTPUT, so the Uri stored by
            // openCamera is decoded instead of the result data.
            try {
                noteImage = getImage(imageUri);
                imgNoteImage.setImageBitmap(noteImage);
                btnRotateImage.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Only the first entry is checked, which is READ_EXTERNAL_STORAGE for both requests; a
        // denial leaves the screen unchanged.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            switch (requestCode){
                case REQUEST_SELECT_PERMISSION:
                    Intent getPictureIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(getPictureIntent, GET_PIC);
                    break;

                case REQUEST_SDCARD_PERMISSION:
                    openCamera();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens the calendar screen instead of only finishing this one.
        Utils.switchActivity(AddNote.this, CalendarScreen.class);
    }

    /**
     * Switches to add mode for the current type and date: empties the caption and picture and
     * hides delete, but leaves the date label as it is.
     */
    public void clearNotesData() {

        editMode = "add";
        noteDetail = "";
        noteImage = null;
        imageEncoding = "";

        note = dm.getNoteObject(noteType, noteTitle);
        txtHeading.setText(note.getTitle());
        edNoteCaption.setText(noteDetail);

        imgNoteImage.setImageResource(R.drawable.btn_capture);
        btnRotateImage.setVisibility(View.INVISIBLE);
        btnDeleteNote.hide();
    }

    /**
     * Shows a fetched note in edit mode. When noteImage is null, the image view and rotate button
     * keep their previous state.
     */
    public void setNotesData() {

        editMode = "edit";

        note = dm.getNoteObject(noteType, noteTitle);
        txtHeading.setText(note.getTitle());
        edNoteDate.setText(noteDate);
        edNoteCaption.setText(noteDetail);
        if (noteImage != null) {
            imgNoteImage.setImageBitmap(noteImage);
            btnRotateImage.setVisibility(View.VISIBLE);
        }

        btnDeleteNote.show();
    }

    /**
     * Offline, only a toast is shown and the fields keep their values. A null note is handled like
     * "no data" but without the toast.
     */
    public void checkExistingNote() {

        if (Utils.checkInternetConnection(this)) {

            NotesManager.getExistingNote(AddNote.this, userId, noteType, noteServerDate, new NotesManager.OnNoteReceivedListener() {
                @Override
                public void onNoteReceived(UserNote note) {

                    currentNote = note;

                    if (currentNote != null) {

                        noteDate = currentNote.getNoteDate();
                        noteTitle = currentNote.getNoteTitle();
                        noteDetail = currentNote.getNoteDetail();
                        imageEncoding = currentNote.getNoteImage();
                        // Decoded with the same URL_SAFE flag that convertImage uses to encode;
                        // getImage yields null when the bytes are not an image, leaving noteImage
                        // null.
                        imageData = Base64.decode(imageEncoding, Base64.URL_SAFE);

                        if (imageData != null) {
                            noteImage = getImage(imageData);
                        }

                        setNotesData();
                    } else {
                        clearNotesData();
                    }
                }

                @Override
                public void onNoData() {

                    clearNotesData();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.makeToast(AddNote.this, R.string.str_no_data);
                        }
                    });
                }

                @Override
                public void onError() {

                    clearNotesData();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.makeToast(AddNote.this, R.string.str_failed);
                        }
                    });
                }
            });
        } else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }

    /**
     * Sends the current caption, title, type and encoding for the current user and server date.
     * Success returns to the calendar, while bad data or an error shows a toast and keeps the
     * screen open.
     */
    public void initiateNoteAddRequest() {

        if (Utils.checkInternetConnection(this)) {

            NotesManager.addNote(AddNote.this, userId, noteServerDate, noteTitle, noteDetail, noteType, imageEncoding, new NotesManager.OnNoteAddedListener() {
                @Override
                public void onNoteAdded() {
                    Utils.switchActivity(AddNote.this, CalendarScreen.class);
                }

                @Override
                public void onIncorrectData() {
                    Utils.makeToast(AddNote.this, R.string.str_plz_enter_correct);
                }

                @Override
                public void onError() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.makeToast(AddNote.this, R.string.str_failed);
                        }
                    });
                }
            });
        } else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }

    /**
     * The note is identified by user, server date and type only; success returns to the calendar.
     */
    public void initiateNoteDeleteRequest() {

        if (Utils.checkInternetConnection(this)) {

            NotesManager.deleteNote(AddNote.this, userId, noteServerDate, noteType, new NotesManager.OnNoteDeletedListener() {
                @Override
                public void onNoteDeleted() {
                    Utils.switchActivity(AddNote.this, CalendarScreen.class);
                }

                @Override
                public void onIncorrectData() {
                    Utils.makeToast(AddNote.this, R.string.str_plz_enter_correct);
                }

                @Override
                public void onError() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.makeToast(AddNote.this, R.string.str_failed);
                        }
                    });
                }
            });
        } else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }

    /**
     * The picker opens on today's date rather than the note's date.
     */
    public void setNoteDate() {

        dialog = null;

        final Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);

        dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // A fresh Calendar keeps the current time of day, and only the day part reaches
                // the two formatted strings; DatePicker months are zero-based, as Calendar.set
                // expects.
                Calendar cal = Calendar.getInstance();
                cal.set(year, month, day);

                long selected_time = cal.getTimeInMillis();
                noteDate = DateTimeUtils.formatDate(Constants.dateFormat, selected_time);
                noteServerDate = DateTimeUtils.formatDate(Constants.dateFormat2, selected_time);

                Date d = new Date();
                String dateToday = DateTimeUtils.formatDate(Constants.dateFormat, d);

                if (dateToday.equalsIgnoreCase(noteDate)) {
                    edNoteDate.setText(getString(R.string.str_today).toUpperCase());

                } else {
                    edNoteDate.setText(noteDate);
                }

                // Fetches again so the screen shows the stored note for the newly chosen date, or
                // an empty add form.
                checkExistingNote();
            }
        }, year, month, day);
        dialog.show();
    }

    /**
     * Builds a new popup on each tap. The button listeners dismiss through the pw field, so they
     * always close the popup created last.
     */
    public void showAddImageDialog() {

        pw = null;

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_add_img, null);

        btnCapture = view.findViewById(R.id.btnCapture);
        btnSelectImg = view.findViewById(R.id.btnSelect);
        btnDeleteImg = view.findViewById(R.id.btnDeleteImage);
        btnClose = view.findViewById(R.id.btnCancel);

        btnCapture.setOnClickListener(btnCaptureListener);
        btnSelectImg.setOnClickListener(btnSelectListener);
        btnDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the picture clears every image field, so a later save sends an empty
                // encoding and the next capture builds a fresh path.
                imgNoteImage.setImageResource(R.mipmap.btn_capture);
                if(noteImage != null) {
                    noteImage = null;
                }
                imageData = null;
                imageEncoding = "";
                imageFilePath = "";
                imageUri = null;

                pw.dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
            }
        });

        pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        pw.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * inSampleSize 8 decodes at one eighth of each side, so a 4000x3000 photo becomes 500x375, one
     * sixty-fourth of the pixels. The stream is closed by try-with-resources, and any failure
     * returns null.
     */
    public Bitmap getImage(Uri uri) {

        Bitmap img = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                img = BitmapFactory.decodeStream(in, null, options);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }

    /**
     * Returns null when the bytes cannot be decoded or decoding throws.
     */
    public Bitmap getImage(byte[] data) {

        Bitmap img = null;
        try {

            img = BitmapFactory.decodeByteArray(data, 0, data.length);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }

    /**
     * Compresses at JPEG quality 100 and Base64-encodes the bytes with the URL-safe alphabet, so
     * the encoded size follows the current bitmap size and rotation.
     */
    public String convertImage(Bitmap img) {

        String encodedImage = "";

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        // URL_SAFE alone does not include NO_WRAP, so the output contains line breaks; decoding in
        // checkExistingNote accepts them.
        encodedImage = Base64.encodeToString(stream.toByteArray(), Base64.URL_SAFE);

        return encodedImage;
    }

    View.OnClickListener btnCaptureListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Closes the chooser first. Both storage permissions are required before the camera
            // starts, and a denied check triggers a request that onRequestPermissionsResult
            // resumes through openCamera.
            pw.dismiss();

            if (ActivityCompat.checkSelfPermission(AddNote.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(AddNote.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ActivityCompat.requestPermissions(AddNote.this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SDCARD_PERMISSION);
            }
        }
    };

    View.OnClickListener btnSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {

            // Same check as capture; when access is missing, REQUEST_SELECT_PERMISSION lets the
            // grant handler start the gallery pick afterwards.
            pw.dismiss();

            if (ActivityCompat.checkSelfPermission(AddNote.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(AddNote.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                Intent getPictureIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(getPictureIntent, GET_PIC);

            } else {
                ActivityCompat.requestPermissions(AddNote.this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SELECT_PERMISSION);

            }
        }
    };

    // to check the device has camera
    private boolean isDeviceSupportCamera() {
        if (getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * On a device without a camera feature nothing happens. Otherwise the photo path under
     * DCIM/Camera is named by timestamp, and both imageFilePath and imageUri are stored before
     * launch so the CAPTURE_PIC result can decode the file.
     */
    public void openCamera() {

        if (isDeviceSupportCamera()) {
            //load into specified Uri

            imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera/"+dateFormat3.format(new Date())+".jpg";
            imageUri = Uri.fromFile(new File(imageFilePath));
            Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(captureImageIntent, CAPTURE_PIC);

        }
    }
}
