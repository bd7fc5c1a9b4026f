/*
 * Downloads an iCalendar birthday feed from the URL passed to the constructor into a temporary
 * file, turns each VEVENT block into a birthday Event and stores new ones through EventDao. The
 * call path is startImport (which shows the loader dialogs in interactive mode), then
 * downloadCalendarFile, then ImportDownloadListener.onDownloadComplete, which starts a worker
 * thread running readInDownloadedFile. That method reads events line by line, reports progress and
 * ends with cleanup and finishImport. The two running flags decide what the shared abort button
 * does: cancel the download, or stop the read loop. When both activity and notificationRecipient
 * are null the run counts as auto-sync: no UI is touched and imported events are stored activated.
 */
package birthday.birthdaysreminder.birthdaycalendar.Facebook;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.Event;
import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.EventDao;
import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.EventListCache;
import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.EventType;
import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.ImageType;
import birthday.birthdaysreminder.birthdaycalendar.Facebook.Event.Source;
import birthday.birthdaysreminder.birthdaycalendar.Fragment.HomeFragment;
import birthday.birthdaysreminder.birthdaycalendar.Helper.DateFormatHelper;
import birthday.birthdaysreminder.birthdaycalendar.Helper.DialogHelper;
import birthday.birthdaysreminder.birthdaycalendar.Helper.FileHelper;
import birthday.birthdaysreminder.birthdaycalendar.MyApplication;
import birthday.birthdaysreminder.birthdaycalendar.NotificationRecipient;
import birthday.birthdaysreminder.birthdaycalendar.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * One instance handles one import. finishImport releases the download manager and latches
 * downloadFinished, so a second run on the same object gets no finishing step.
 */
public class FacebookImporter {

    private ThinDownloadManager downloadManager;
    /**
     * Id returned by ThinDownloadManager.add; AbortButtonClick passes it to cancel while the
     * download phase is running.
     */
    private int facebookFileDownloadId;
    private Activity activity;
    Context context;
    /**
     * Latch for finishImport. It is set on the first call and never reset, so the release and the
     * finish UI happen at most once.
     */
    private boolean downloadFinished = false;
    /**
     * True from queueing the request until the download completes or fails. While true, the abort
     * button cancels the download.
     */
    private boolean listDownloadRunning;
    /**
     * Volatile because AbortButtonClick writes it on the UI thread while the worker thread in
     * readInDownloadedFile reads it on every line. Clearing it ends the read loop.
     */
    private volatile boolean listImportRunning;
    private NotificationRecipient notificationRecipient;
    /**
     * The file is written into the birthdays folder under this name and deleted after every read
     * attempt, whether it succeeds or fails.
     */
    private String tempFileName = "facebookBirthdaysTemp.ics";
    private String facebookBirthdaysUrl;
    Event e;
    /**
     * Static and shared by all instances. onProgress only ever raises it, so downloadCalendarFile
     * resets it to 0 before each download, and readInDownloadedFile resets it again.
     */
    public static int progress;
    private Date date;
    private long timeinsec;
    /**
     * The two loader dialogs are created in startImport on the UI thread. Any later
     * interactive-mode code that shows, dismisses or updates them needs startImport to have run
     * first.
     */
    private MaterialDialog loaderDownloadContacts;
    private MaterialDialog loaderImportContacts;
    private MaterialDialog loaderImportProfileImages;



    /**
     * Pass null for both activity and notificationRecipient to get auto-sync behaviour; with a
     * non-null activity, callers should start through startImport so the dialogs exist. No dialogs
     * are built here.
     */
    public FacebookImporter(Activity activity, NotificationRecipient notificationRecipient, String facebookBirthdaysUrl) {


        this.facebookBirthdaysUrl = facebookBirthdaysUrl;

        downloadManager = new ThinDownloadManager();
        this.activity = activity;
        this.notificationRecipient = notificationRecipient;
        listDownloadRunning = false;
        listImportRunning = false;

    }

    //if both the activity as well as the notificationReceiver is set to null,
    // we know, that this import is triggered from the autoSync service.
    private boolean isFromAutoSync(){
        // Both must be null. If only one is null, the run is treated as interactive and the UI
        // code still runs.
        return activity == null && notificationRecipient == null;
    }

    /**
     * Interactive entry point. It posts dialog creation to the UI thread, then starts the download
     * on the calling thread without waiting for that post to run.
     */
    public void startImport(){
        if(!isFromAutoSync()){

            // One callback instance serves as the abort button for both loaders. What it does
            // depends on which phase flag is set at the moment of the click.
            MaterialDialog.SingleButtonCallback abortButton = new AbortButtonClick();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loaderDownloadContacts = DialogHelper.showLoader(activity.getString(R.string.dialog_fb_loader_download_contacts), activity, false, abortButton);
                    // The import loader is built now and hidden at once. ShowImportLoaderRunnable
                    // can then simply show it when the download finishes, and only the download
                    // loader is visible at first.
                    loaderImportContacts = DialogHelper.showLoader(activity.getString(R.string.dialog_fb_loader_import_contacts), activity, false, abortButton);
                    loaderImportContacts.dismiss();
                    loaderDownloadContacts.show();
                }
            });
        }

        downloadCalendarFile();
    }


    /**
     * Public so an auto-sync caller can skip startImport. The result is delivered asynchronously
     * to ImportDownloadListener, which reads the destination path back from the request.
     */
    public void downloadCalendarFile(){

        Uri facebookBirthdaysUri = Uri.parse(facebookBirthdaysUrl);
        // Resetting to 0 lets onProgress's "only if larger" check publish the new download's first
        // percentages.
        progress = 0;

        DownloadRequest request = new DownloadRequest(facebookBirthdaysUri)
                .addCustomHeader("Accept-Language"," en-US,en;q=0.5")
                .addCustomHeader("Content-Language", " en-US,en;q=0.5")
                .setRetryPolicy(new DefaultRetryPolicy(1000,1,2))
                .setDestinationURI(Uri.parse(FileHelper.getBirthdaysFolderPath() + "/"+ tempFileName))
                .setPriority(DownloadRequest.Priority.HIGH)
                .setStatusListener(new ImportDownloadListener());

        // The flag is set before the request is queued, so an abort click right after this point
        // already finds a download to cancel.
        listDownloadRunning = true;
        facebookFileDownloadId = downloadManager.add(request);
    }


    /**
     * Receives the download callbacks. Completion hands over to the import phase; failure ends the
     * run without calling finishImport.
     */
    class ImportDownloadListener implements DownloadStatusListenerV1{

        @Override
        public void onDownloadComplete(final DownloadRequest downloadRequest) {
            // The phase flags are switched before the worker thread starts. From here on, an abort
            // click stops the read loop instead of cancelling the download.
            listDownloadRunning = false;
            listImportRunning = true;


            if(!isFromAutoSync()){
                activity.runOnUiThread(new ShowImportLoaderRunnable());
            }

            // Parsing and database writes run on a new plain thread. Every UI change from there
            // goes back through activity.runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    readInDownloadedFile(downloadRequest);
                }
            }).start();

        }

        class ShowImportLoaderRunnable implements Runnable{
            @Override
            public void run(){
                // The import loader is shown before the download loader is dismissed, so the two
                // dialogs swap without a gap.
                loaderImportContacts.show();
                loaderDownloadContacts.dismiss();

            }
        }

        @Override
        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
            if(!isFromAutoSync()){
                Toast.makeText(activity, activity.getString(R.string.toast_facebook_file_download_failed), Toast.LENGTH_LONG).show();
                loaderDownloadContacts.dismiss();
            }
            listDownloadRunning = false;
            downloadManager.release();
        }

        @Override
        public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
            if(!isFromAutoSync()){
                if(progress > FacebookImporter.progress){
                    FacebookImporter.progress = progress;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loaderDownloadContacts.setContent(progress+"%");
                        }
                    });
                }
            }
        }
    }
    /**
     * Runs on the worker thread started in onDownloadComplete. Every exit path deletes the temp
     * file, invalidates EventListCache, clears listImportRunning, dismisses the import loader in
     * interactive mode and calls finishImport.
     */
    private void readInDownloadedFile(DownloadRequest downloadRequest){

        // Only the shared download counter is cleared here; import progress is tracked in the
        // local percent below.
        progress = 0;
        FileReader fr;
        BufferedReader br = null;

        // If the file cannot be opened, the same cleanup as at the end runs, and the method
        // returns before any line is read.
        try {
            fr = new FileReader(downloadRequest.getDestinationURI().getPath());
            br = new BufferedReader(fr);
        } catch (Exception e) {
            try{ br.close();}catch(Exception ee){}

            File f = new File(downloadRequest.getDestinationURI().getPath());
            if(f.exists()){
                f.delete();
            }

            // Invalidating the cache makes later list reads come back to the database, which may
            // now hold new events.
            EventListCache.instance.invalidate();
            listImportRunning = false;
            if(!isFromAutoSync()){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loaderImportContacts.dismiss();
                    }
                });
            }
            finishImport();
            return;
        }

        boolean everythingOk = true;
        String line;
        String name;
        String dateLine;
        String description;

        try {
            int lineCount = 0;
            int percent = 0;

            // The file is read once in full beforehand only to get the line total for progress. An
            // IOException here sends control to the catch below, as a read failure would.
            int totalLines = countLines(downloadRequest);

            while (true) {
                line = br.readLine();
                if (line == null) break;
                lineCount++;

                // Checked once per line, so an abort takes effect before the next line is handled.
                // Events saved before the abort stay in the database.
                if(listImportRunning == false){
                    break;
                }

                // The block is read by fixed position: the line after BEGIN:VEVENT must be the
                // DTSTART line, then the SUMMARY line, then two lines that are skipped, then the
                // description. A different layout feeds the wrong lines into
                // importSingleFacebookContact.
                if (line.equals("BEGIN:VEVENT")) {
                    // Read in next lines
                    dateLine = br.readLine();
                    name = br.readLine();
                    line = br.readLine();
                    line = br.readLine();
                    lineCount = lineCount + 5;
                    description = br.readLine();

                    // The boolean result is ignored. Any exception for one event, such as a short
                    // line or a date that fails to parse, leaves the whole loop, so the rest of
                    // the file is not read and everythingOk becomes false.
                    importSingleFacebookContact(name, dateLine, description);
                }
                // Called for every line, including lines outside events. The returned value
                // becomes the threshold for the next call.
                percent = updateImportProgress(percent, totalLines, lineCount);
            }

        } catch (Exception e) {
            everythingOk = false;
        }
        try{ br.close();}catch(Exception ee){}

        // In interactive mode a read error shows a toast; the cleanup and finishImport below run
        // in both modes.
        if(!everythingOk && activity != null) {
            // The runnable checks isFromAutoSync again before it shows the toast.
            activity.runOnUiThread(new ReadInFailedToastRunnable());
        }

        // The file is deleted even after a failed or aborted read, so the temporary file never
        // stays in the birthdays folder.
        File f = new File(downloadRequest.getDestinationURI().getPath());
        if(f.exists()){
            f.delete();
        }

        EventListCache.instance.invalidate();
        // Cleared before finishImport, so a late abort click on a dialog that is still open no
        // longer changes anything.
        listImportRunning = false;

        if(!isFromAutoSync()){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loaderImportContacts.dismiss();
                }
            });
        }

        finishImport();
    }

    private int updateImportProgress(int percent, int totalLines, int lineCount) {

        if(1.0 * lineCount / totalLines * 100 > percent){
            percent = (int)Math.ceil(1.0 * lineCount / totalLines * 100);


            // Contact estimate from the line total. For 78 lines, (78 - 8) / 7 = 10. At 50
            // percent, curContact is 5 and the dialog shows "5/10".
            int allContacts = (int)((totalLines-8)*1.0 / 7);
            final int curContact = (int) (percent / 100.0 * allContacts);

            if(!isFromAutoSync()){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loaderImportContacts.setContent(curContact+"/"+ allContacts);
                    }
                });
            }
        }
        return percent;
    }

    /**
     * Reads the whole file with a second reader and returns the number of lines, 0 for an empty
     * file. It throws IOException if the file cannot be read.
     */
    private int countLines(DownloadRequest downloadRequest) throws IOException {
        int count = 0;
        BufferedReader reader = new BufferedReader(new FileReader(downloadRequest.getDestinationURI().getPath()));
        while (reader.readLine() != null) {
            count++;
        }
        reader.close();
        return count;
    }

    /**
     * The first parameter is the raw SUMMARY line. The method returns true only when a new event
     * was saved, and false for an existing source id or for the name "jane doe". Malformed input
     * throws, which ends the caller's loop.
     */
    private boolean importSingleFacebookContact(String line, String dateLine, String description) throws ParseException {


        String name = getNameFromNameLine(line);

        // The text after "DTSTART:" is parsed with the pattern yyyyMMdd. "DTSTART:19900512" passes
        // "19900512".
        final GregorianCalendar bday = (GregorianCalendar) DateFormatHelper.getDateFromString(
                dateLine.substring("DTSTART:".length()),
                "yyyyMMdd");

        String profileLink = description.substring(5, description.length() - "@facebook.com".length());
        Event facebookEvent = Event.getBluePrint(name, EventType.BIRTHDAY, bday, "", ImageType.NO_IMAGE_SET, false, Source.FACEBOOK, profileLink, "");
        // Auto-sync imports are stored activated. Interactive imports are stored deactivated.
        if(isFromAutoSync()){
            facebookEvent.setActivated(true);
        }else{
            facebookEvent.setActivated(false);
        }

        // An event already stored under the same source id only gets its name updated from this
        // one; nothing new is inserted.
        if (EventDao.facebookEventExists(facebookEvent.getSourceId())) {
            EventDao.updateNameFromFacebookEvent(facebookEvent);
            return false;
        }
        else{
            // Compared after lower-casing with the default locale, so any capitalisation of this
            // name is skipped and never saved.
            if(facebookEvent.getName().toLowerCase().equals("jane doe")){
                return false;
            }
            // Saved with the application context rather than the activity, so this also works in
            // auto-sync mode, where activity is null.
            EventDao.saveEventToDatabase(MyApplication.applicationContext, facebookEvent);
        }
        return true;
    }

    /**
     * Public, and also called from both exits of readInDownloadedFile. Only the first call
     * releases the manager and, in interactive mode, posts FinishImportRunnable; later calls do
     * nothing.
     */
    public void finishImport(){
        if(!downloadFinished){
            downloadFinished = true;
            downloadManager.release();
            if(!isFromAutoSync()){
                activity.runOnUiThread(new FinishImportRunnable());
            }

        }
    }

    /**
     * The isFromAutoSync check makes this runnable a no-op in auto-sync mode, where activity would
     * be null.
     */
    class ReadInFailedToastRunnable implements Runnable{
        @Override
        public void run() {
            if(!isFromAutoSync()){
                Toast.makeText(activity, activity.getString(R.string.toast_facebook_file_read_in_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Needs loaderImportContacts, HomeFragment.viewPager and notificationRecipient to be set.
     * After dismissing the loader it switches the pager to page index 2, then tells the recipient
     * the import is done.
     */
    class FinishImportRunnable implements Runnable{

        @Override
        public void run() {
            loaderImportContacts.dismiss();
            HomeFragment.viewPager.setCurrentItem(2);
            notificationRecipient.notifyDataReady(NotificationRecipient.NotificationCode.FACEBOOK_IMPORTED);
        }
    }

    /**
     * Works for both phases. During the download it cancels the queued request by its id. During
     * the read it clears the flag, so the loop at the top of the read breaks and the normal
     * cleanup and finishImport still run.
     */
    class AbortButtonClick implements MaterialDialog.SingleButtonCallback{

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            if(listDownloadRunning){
                downloadManager.cancel(facebookFileDownloadId);
            }
            if(listImportRunning){
                listImportRunning = false;
            }


        }
    }

    /**
     * Turns a localized SUMMARY line into a bare name. Each check strips either a known prefix or
     * "SUMMARY:" plus a known suffix. Checks are tried in order and the first match returns, so an
     * earlier check decides any line it matches. Any exception, such as a line too short for the
     * substring, returns the input line unchanged.
     */
    public static String getNameFromNameLine(String line) {

        String name = line;

        try{
            // This check does not test for "SUMMARY:", yet it still strips 8 characters at the
            // front and "s Geburtstag" at the end. "SUMMARY:Maxs Geburtstag" gives "Max".
            if (line.endsWith("Geburtstag")) {
                return line.substring("SUMMARY:".length(), line.length() - "s Geburtstag".length());
            }
            // The prefix is matched without its trailing space, but one more character is
            // stripped. "SUMMARY:Anniversaire de Marie" gives "Marie".
            if (line.startsWith("SUMMARY:Anniversaire de")) {
                return line.substring("SUMMARY:Anniversaire de ".length(), line.length());
            }
            // Any line ending in "birthday" is handled here, before the later checks for "'s
            // birthday". "SUMMARY:Ann's birthday" gives "Ann".
            if (line.endsWith("birthday")) {
                return line.substring("SUMMARY:".length(), line.length() - "'s birthday".length());
            }
            if (line.startsWith("SUMMARY:Cumpleaños de")) {
                return line.substring("SUMMARY:Cumpleaños de ".length(), line.length());
            }
            if (line.startsWith("SUMMARY:Compleanno di")) {
                return line.substring("SUMMARY:Compleanno di ".length(), line.length());
            }
            if (line.startsWith("SUMMARY:Aniversário de")) {
                return line.substring("SUMMARY:Aniversário de ".length(), line.length());
            }
            if (line.startsWith("SUMMARY:Verjaardag van")) {
                return line.substring("SUMMARY:Verjaardag van ".length(), line.length());
            }
            // Prefix-and-suffix form: "SUMMARY:" is removed at the front and the suffix at the
            // end, so the name is whatever lies between them.
            if (line.startsWith("SUMMARY:") && line.endsWith(" se verjaarsdag")) {
                return line.substring("SUMMARY:".length(), line.length() - " se verjaarsdag".length());
            }
            if (line.startsWith("SUMMARY:") && line.endsWith("'s birthday")) {
                return line.substring("SUMMARY:".length(), line.length() - "'s birthday".length());
            }

            //Turkish birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith(" adlı birinin ad günü")) {
                return line.substring("SUMMARY:".length(), line.length() - " adlı birinin ad günü".length());
            }

            //indonesian birthdays
            if (line.startsWith("SUMMARY:Ulang tahun ") && line.endsWith("")) {
                return line.substring("SUMMARY:Ulang tahun ".length(), line.length());
            }

            //malaysian birthdays
            if (line.startsWith("SUMMARY:Hari jadi ") && line.endsWith("")) {
                return line.substring("SUMMARY:Hari jadi ".length(), line.length());
            }

            if (line.startsWith("SUMMARY:Tanggap warsané ") && line.endsWith("")) {
                return line.substring("SUMMARY:Tanggap warsané ".length(), line.length());
            }

            //cebuano birthdays
            if (line.startsWith("SUMMARY:Adlaw nga natawhan ni ") && line.endsWith("")) {
                return line.substring("SUMMARY:Adlaw nga natawhan ni ".length(), line.length());
            }

            //croatian birthdays
            if (line.startsWith("SUMMARY:Rođendan od ") && line.endsWith("")) {
                return line.substring("SUMMARY:Rođendan od ".length(), line.length());
            }

            //bretonian birthdays
            if (line.startsWith("SUMMARY:Deiz-ha-bloaz ") && line.endsWith("")) {
                return line.substring("SUMMARY:Deiz-ha-bloaz ".length(), line.length());
            }

            //catalonian birthdays
            if (line.startsWith("SUMMARY:Aniversari de ") && line.endsWith("")) {
                return line.substring("SUMMARY:Aniversari de ".length(), line.length());
            }

            //czech birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith(" má narozeniny")) {
                // Same suffix form. For "SUMMARY:Jan má narozeniny", the 8 characters at the front
                // and the 14-character suffix are removed, leaving "Jan".
                return line.substring("SUMMARY:".length(), line.length() - " má narozeniny".length());
            }

            if (line.startsWith("SUMMARY:Anniversariu di ") && line.endsWith("")) {
                return line.substring("SUMMARY:Anniversariu di ".length(), line.length());
            }

            //welshian birthdays
            if (line.startsWith("SUMMARY:Penblwydd ") && line.endsWith("")) {
                return line.substring("SUMMARY:Penblwydd ".length(), line.length());
            }

            //danish birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith("s fødselsdag")) {
                return line.substring("SUMMARY:".length(), line.length() - "s fødselsdag".length());
            }

            //austrian & german birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith("s Geburtstag")) {
                return line.substring("SUMMARY:".length(), line.length() - "s Geburtstag".length());
            }

            //estonian birthdays
            if (line.startsWith("SUMMARY:Kasutaja ") && line.endsWith(" sünnipäev")) {
                // Here both a prefix and a suffix are fixed. The name is taken from between
                // "SUMMARY:Kasutaja " and " sünnipäev".
                return line.substring("SUMMARY:Kasutaja ".length(), line.length() - " sünnipäev".length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith("'s birthday")) {
                return line.substring("SUMMARY:".length(), line.length() - "'s birthday".length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith("'s birthday")) {
                return line.substring("SUMMARY:".length(), line.length() - "'s birthday".length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith("'s birthday")) {
                return line.substring("SUMMARY:".length(), line.length() - "'s birthday".length());
            }

            // Prefix-only form. The prefix is given as escapes, and its length comes from that
            // same literal.
            if (line.startsWith("SUMMARY:\u028e\u0250p\u0265\u0287\u0279\u0131q s'") && line.endsWith("")) {
                return line.substring("SUMMARY:\u028e\u0250p\u0265\u0287\u0279\u0131q s'".length(), line.length());
            }

            if (line.startsWith("SUMMARY:" + "Cumpleaños de ") && line.endsWith("")) {
                return line.substring("SUMMARY:Cumpleaños de ".length(), line.length());
            }

            //spanish birthdays
            if (line.startsWith("SUMMARY:Cumpleaños de ") && line.endsWith("")) {
                return line.substring("SUMMARY:Cumpleaños de ".length(), line.length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith("'s birthday")) {
                return line.substring("SUMMARY:".length(), line.length() - "'s birthday".length());
            }

            //basque birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith("(r)en urtebetetze eguna da")) {
                return line.substring("SUMMARY:".length(), line.length() - "(r)en urtebetetze eguna da".length());
            }

            //tagalog birthdays
            if (line.startsWith("SUMMARY:Kaarawan ni ") && line.endsWith("")) {
                return line.substring("SUMMARY:Kaarawan ni ".length(), line.length());
            }

            //french birthdays
            if (line.startsWith("SUMMARY:Anniversaire de ") && line.endsWith("")) {
                return line.substring("SUMMARY:Anniversaire de ".length(), line.length());
            }

            //french, another one
            if (line.startsWith("SUMMARY:Anniversaire de ") && line.endsWith("")) {
                return line.substring("SUMMARY:Anniversaire de ".length(), line.length());
            }

            //frisian birthdays
            if (line.startsWith("SUMMARY:Jierdei fan ") && line.endsWith("")) {
                return line.substring("SUMMARY:Jierdei fan ".length(), line.length());
            }

            if (line.startsWith("SUMMARY:Maanditaare ") && line.endsWith("")) {
                return line.substring("SUMMARY:Maanditaare ".length(), line.length());
            }

            //faroian birthdays
            if (line.startsWith("SUMMARY:Føðingardagur hjá ") && line.endsWith("")) {
                return line.substring("SUMMARY:Føðingardagur hjá ".length(), line.length());
            }

            if (line.startsWith("SUMMARY:Lá breithe ") && line.endsWith("")) {
                return line.substring("SUMMARY:Lá breithe ".length(), line.length());
            }

            //galician birthdays
            if (line.startsWith("SUMMARY:Aniversario de ") && line.endsWith("")) {
                return line.substring("SUMMARY:Aniversario de ".length(), line.length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith("'s Aramboty")) {
                return line.substring("SUMMARY:".length(), line.length() - "'s Aramboty".length());
            }

            //hausian birthdays
            if (line.startsWith("SUMMARY:Zagayowar ranar haihuwar ") && line.endsWith("")) {
                return line.substring("SUMMARY:Zagayowar ranar haihuwar ".length(), line.length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith(" ima rođendan")) {
                return line.substring("SUMMARY:".length(), line.length() - " ima rođendan".length());

            }

            //kinyarwanda birthdays
            if (line.startsWith("SUMMARY:Isabukuru y'amavuko ya ") && line.endsWith("")) {
                return line.substring("SUMMARY:Isabukuru y'amavuko ya ".length(), line.length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith(" á afmæli")) {
                return line.substring("SUMMARY:".length(), line.length() - " á afmæli".length());
            }

            //italian birthdays
            if (line.startsWith("SUMMARY:Compleanno di ") && line.endsWith("")) {
                return line.substring("SUMMARY:Compleanno di ".length(), line.length());
            }

            //swahilian birthdays
            if (line.startsWith("SUMMARY:Siku ya kuzaliwa ya ") && line.endsWith("")) {
                return line.substring("SUMMARY:Siku ya kuzaliwa ya ".length(), line.length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith("'s birthday")) {
                return line.substring("SUMMARY:".length(), line.length() - "'s birthday".length());
            }

            //kurdian birthdays
            if (line.startsWith("SUMMARY:Rojbûna ") && line.endsWith("")) {
                return line.substring("SUMMARY:Rojbûna ".length(), line.length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith(" dzimšanas diena")) {
                return line.substring("SUMMARY:".length(), line.length() - " dzimšanas diena".length());

            }

            if (line.startsWith("SUMMARY:") && line.endsWith("'s birthday")) {
                return line.substring("SUMMARY:".length(), line.length() - "'s birthday".length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith(" gimtadienis")) {
                return line.substring("SUMMARY:".length(), line.length() - " gimtadienis".length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith("'s birthday")) {
                return line.substring("SUMMARY:".length(), line.length() - "'s birthday".length());

            }

            //hungarian birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith(" születésnapja")) {
                return line.substring("SUMMARY:".length(), line.length() - " születésnapja".length());

            }

            if (line.startsWith("SUMMARY:Tsingerintaona nahaterahan'i ") && line.endsWith("")) {
                return line.substring("SUMMARY:Tsingerintaona nahaterahan'i ".length(), line.length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith("'s birthday")) {
                return line.substring("SUMMARY:".length(), line.length() - "'s birthday".length());
            }

            if (line.startsWith("SUMMARY:Verjaardag van ") && line.endsWith("")) {
                return line.substring("SUMMARY:Verjaardag van ".length(), line.length());
            }

            if (line.startsWith("SUMMARY:Verjaardag van ") && line.endsWith("")) {
                return line.substring("SUMMARY:Verjaardag van ".length(), line.length());
            }

            //norwegian bokmål birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith(" har bursdag")) {
                return line.substring("SUMMARY:".length(), line.length() - " har bursdag".length());

            }

            //norwegian nynorsk birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith(" sin fødselsdag")) {
                return line.substring("SUMMARY:".length(), line.length() - " sin fødselsdag".length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith("'s birthday")) {
                return line.substring("SUMMARY:".length(), line.length()- "'s birthday".length());

            }

            //polish birthdays
            if (line.startsWith("SUMMARY:Urodziny ") && line.endsWith("")) {
                return line.substring("SUMMARY:Urodziny ".length(), line.length());
            }

            //portuguese birthdays
            if (line.startsWith("SUMMARY:Aniversário de ") && line.endsWith("")) {
                return line.substring("SUMMARY:Aniversário de ".length(), line.length());
            }

            //portuguese birthdays
            if (line.startsWith("SUMMARY:Aniversário de ") && line.endsWith("")) {
                return line.substring("SUMMARY:Aniversário de ".length(), line.length());
            }

            //romanian birthdays
            if (line.startsWith("SUMMARY:Ziua de na\u015ftere a lui ") && line.endsWith("")) {
                return line.substring("SUMMARY:Ziua de na\u015ftere a lui ".length(), line.length());
            }

            //sardinian birthdays
            if (line.startsWith("SUMMARY:Cumpleannu de ") && line.endsWith("")) {
                return line.substring("SUMMARY:Cumpleannu de ".length(), line.length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith("'s birthday")) {
                return line.substring("SUMMARY:".length(), line.length()- "'s birthday".length());
            }

            //albanian birthdays
            if (line.startsWith("SUMMARY:Ditëlindja e  ") && line.endsWith("")) {
                return line.substring("SUMMARY:Ditëlindja e  ".length(), line.length());
            }

            //slovakian birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith(" má narodeniny")) {
                return line.substring("SUMMARY:".length(), line.length() - " má narodeniny".length());

            }

            //slovenian birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith(" praznuje rojstni dan")) {
                return line.substring("SUMMARY:".length(), line.length() - " praznuje rojstni dan".length());

            }

            //finnish birthdays
            if (line.startsWith("SUMMARY:Henkilön ") && line.endsWith(" syntymäpäivä")) {
                return line.substring("SUMMARY:Henkilön ".length(), line.length() - " syntymäpäivä".length());

            }

            //swedish birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith(" fyller år")) {
                return line.substring("SUMMARY:".length(), line.length() - " fyller år".length());

            }

            //vietnamese birthdays
            if (line.startsWith("SUMMARY:Sinh nh\u1eadt c\u1ee7a ") && line.endsWith("")) {
                return line.substring("SUMMARY:Sinh nh\u1eadt c\u1ee7a ".length(), line.length());
            }

            //turkish birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith("'in doğum günü")) {
                return line.substring("SUMMARY:".length(), line.length() - "'in doğum günü".length());

            }

            if (line.startsWith("SUMMARY:") && line.endsWith("'s birthday")) {
                return line.substring("SUMMARY:".length(), line.length()- "'s birthday".length());

            }

            if (line.startsWith("SUMMARY:") && line.endsWith("'s birthday")) {
                return line.substring("SUMMARY:".length(), line.length()- "'s birthday".length());

            }

            if (line.startsWith("SUMMARY:Gyburstag ôd ") && line.endsWith("")) {
                return line.substring("SUMMARY:Gyburstag ôd ".length(), line.length());
            }

            //greek birthdays
            if (line.startsWith("SUMMARY:\u0393\u03b5\u03bd\u03ad\u03b8\u03bb\u03b9\u03b1 \u03c4\u03bf\u03c5 ") && line.endsWith("")) {
                return line.substring("SUMMARY:\u0393\u03b5\u03bd\u03ad\u03b8\u03bb\u03b9\u03b1 \u03c4\u03bf\u03c5 ".length(), line.length());
            }

            //belarusian birthdays
            if (line.startsWith("SUMMARY:Народзіны ў ") && line.endsWith("")) {
                return line.substring("SUMMARY:Народзіны ў ".length(), line.length());
            }

            //bulgarian birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith(" има рожден ден.")) {
                // The suffix includes the final period, so a line without that period does not
                // match this check.
                return line.substring("SUMMARY:".length(), line.length()- " има рожден ден.".length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith("'s birthday")) {
                return line.substring("SUMMARY:".length(), line.length()- "'s birthday".length());
            }

            //kazakh birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith(" атты қолданушының туған күні")) {
                return line.substring("SUMMARY:".length(), line.length()- " атты қолданушының туған күні".length());
            }

            if (line.startsWith("SUMMARY:Роденден на ") && line.endsWith("")) {
                return line.substring("SUMMARY:Роденден на ".length(), line.length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith("-н төрсөн өдөр")) {
                return line.substring("SUMMARY:".length(), line.length()- "-н төрсөн өдөр".length());
            }

            //russian birthdays
            if (line.startsWith("SUMMARY:День рождения ") && line.endsWith("")) {
                return line.substring("SUMMARY:День рождения ".length(), line.length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith(" данас слави рођендан.")) {
                return line.substring("SUMMARY:".length(), line.length()- " данас слави рођендан.".length());
            }

            if (line.startsWith("SUMMARY:\u0417\u043e\u0434\u0440\u04ef\u0437\u0438 ") && line.endsWith("")) {
                return line.substring("SUMMARY:\u0417\u043e\u0434\u0440\u04ef\u0437\u0438 ".length(), line.length());
            }

            //ukrainian birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith(" відзначає День народження")) {
                return line.substring("SUMMARY:".length(), line.length()- " відзначає День народження".length());
            }

            //georgian birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith("-(ი)ს დაბადების დღე")) {
                return line.substring("SUMMARY:".length(), line.length()- "-(ი)ს დაბადების დღე".length());
            }

            //armenian birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith("-ի ծննդյան օրը")) {
                return line.substring("SUMMARY:".length(), line.length()- "-ի ծննդյան օրը".length());
            }

            //hebrew, right to left -.-
            if (line.startsWith("SUMMARY:\u05d9\u05d5\u05dd \u05d4\u05d4\u05d5\u05dc\u05d3\u05ea \u05e9\u05dc \u200f\u200e") && line.endsWith("\u200e\u200f")) {
                // Unlike the other checks, this one cuts at a fixed index, 24, instead of the
                // prefix length. The ending matched by endsWith stays in the returned name.
                return line.substring(24, line.length());
            }

            if (line.startsWith("SUMMARY:\u200f\u200e") && line.endsWith("\u06a9\u06cc \u0633\u0627\u0644\u06af\u0631\u06c1")) {
                // Both ends are removed here: the escaped marks after "SUMMARY:" and the escaped
                // suffix.
                return line.substring("SUMMARY:\u200f\u200e".length(), line.length()- "\u06a9\u06cc \u0633\u0627\u0644\u06af\u0631\u06c1".length());
            }

            //arabic birthdays
            if (line.startsWith("SUMMARY:\u0639\u064a\u062f \u0645\u064a\u0644\u0627\u062f \u200f\u200e") && line.endsWith("\u200e\u200f")) {
                // Only the prefix is removed. The escaped ending matched by endsWith stays part of
                // the returned name, as in the next check of this shape.
                return line.substring("SUMMARY:\u0639\u064a\u062f \u0645\u064a\u0644\u0627\u062f \u200f\u200e".length(), line.length());
            }

            if (line.startsWith("SUMMARY:\u062f \u200f\u200e") && line.endsWith("\u0632\u06d0\u0696\u062f\u06a9\u0644\u064a\u0632\u0647")) {
                return line.substring("SUMMARY:\u062f \u200f\u200e".length(), line.length()- "\u0632\u06d0\u0696\u062f\u06a9\u0644\u064a\u0632\u0647".length());
            }

            if (line.startsWith("SUMMARY:\u0632\u0627\u062f\u0631\u0648\u0632 \u200f\u200e") && line.endsWith("\u200e\u200f")) {
                return line.substring("SUMMARY:\u0632\u0627\u062f\u0631\u0648\u0632 \u200f\u200e".length(), line.length());
            }

            if (line.startsWith("SUMMARY:\u0695\u06c6\u0698\u06cc \u0644\u0647\u200c \u062f\u0627\u06cc\u06a9\u0628\u0648\u0648\u0646\u06cc \u200f\u200e") && line.endsWith("\u200e\u200f")) {
                return line.substring("SUMMARY:\u0695\u06c6\u0698\u06cc \u0644\u0647\u200c \u062f\u0627\u06cc\u06a9\u0628\u0648\u0648\u0646\u06cc \u200f\u200e".length(), line.length());
            }

            // The escaped mark is removed both with the prefix and as the last character of the
            // suffix.
            if (line.startsWith("SUMMARY:\u200e") && line.endsWith("'s birthday\u200e")) {
                return line.substring("SUMMARY:\u200e".length(), line.length()- "'s birthday\u200e".length());
            }

            if (line.startsWith("SUMMARY:\u2d30\u2d3d\u2d5c\u2d30\u2d62 \u2d4f \u2d5c\u2d4d\u2d30\u2d4d\u2d49\u2d5c \u2d4f ") && line.endsWith("")) {
                return line.substring("SUMMARY:\u2d30\u2d3d\u2d5c\u2d30\u2d62 \u2d4f \u2d5c\u2d4d\u2d30\u2d4d\u2d49\u2d5c \u2d4f ".length(), line.length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith("'s birthday")) {
                return line.substring("SUMMARY:".length(), line.length()- "'s birthday".length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith("को जन्मदिन")) {
                return line.substring("SUMMARY:".length(), line.length()- "को जन्मदिन".length());
            }

            // marathi birthdays

            if (line.startsWith("SUMMARY:") && line.endsWith("चा वाढदिवस")) {
                return line.substring("SUMMARY:".length(), line.length()- "चा वाढदिवस".length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith(" का जन्मदिन")) {
                return line.substring("SUMMARY:".length(), line.length()- " का जन्मदिन".length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith("\u09f0 \u0993\u09aa\u099c\u09be \u09a6\u09bf\u09a8")) {
                return line.substring("SUMMARY:".length(), line.length()- "\u09f0 \u0993\u09aa\u099c\u09be \u09a6\u09bf\u09a8".length());
            }
            if (line.startsWith("SUMMARY:") && line.endsWith(" -এর জন্মদিন")) {
                return line.substring("SUMMARY:".length(), line.length()- " -এর জন্মদিন".length());
            }

            // punjabi birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith(" ਦਾ ਜਨਮ ਦਿਨ")) {
                return line.substring("SUMMARY:".length(), line.length()- " ਦਾ ਜਨਮ ਦਿਨ".length());
            }

            //gujarati birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith("નો જન્મદિવસ")) {
                return line.substring("SUMMARY:".length(), line.length()- "નો જન્મદિવસ".length());
            }

            // oriya birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith("ଙ୍କର ଜନ୍ମଦିନ")) {
                return line.substring("SUMMARY:".length(), line.length()- "ଙ୍କର ଜନ୍ମଦିନ".length());
            }

            // tamil birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith(" இன் பிறந்தநாள்")) {
                return line.substring("SUMMARY:".length(), line.length()- " இன் பிறந்தநாள்".length());
            }

            //telugu birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith(" యొక్క పుట్టినరోజు")) {
                return line.substring("SUMMARY:".length(), line.length()- " యొక్క పుట్టినరోజు".length());
            }

            //kannada birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith("ರವರ ಹುಟ್ಟುಹಬ್ಬ")) {
                return line.substring("SUMMARY:".length(), line.length()- "ರವರ ಹುಟ್ಟುಹಬ್ಬ".length());
            }

            // malayalam birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith(" എന്നയാളുടെ ജന്മദിനം")) {
                return line.substring("SUMMARY:".length(), line.length()- " എന്നയാളുടെ ജന്മദിനം".length());
            }

            // sinhala birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith(" ගේ උපන්දිනය")) {
                return line.substring("SUMMARY:".length(), line.length()- " ගේ උපන්දිනය".length());
            }

            // thai birthdays
            if (line.startsWith("SUMMARY:วันเกิดของ ") && line.endsWith("")) {
                return line.substring("SUMMARY:วันเกิดของ ".length(), line.length());
            }

            if (line.startsWith("SUMMARY:") && line.endsWith("'s birthday")) {
                return line.substring("SUMMARY:".length(), line.length()- "'s birthday".length());
            }

            // burmese birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith(" ၏ မွေးနေ့")) {
                return line.substring("SUMMARY:".length(), line.length()- " ၏ မွေးနေ့".length());
            }

            // khmer birthdays
            if (line.startsWith("SUMMARY:\u1790\u17d2\u1784\u17c3\u1780\u17c6\u178e\u17be\u178f \u179a\u1794\u179f\u17cb ") && line.endsWith("\u200b\u200b")) {
                // Prefix-only form, but the line must also end with the two escaped characters,
                // which stay in the returned name.
                return line.substring("SUMMARY:\u1790\u17d2\u1784\u17c3\u1780\u17c6\u178e\u17be\u178f \u179a\u1794\u179f\u17cb ".length(), line.length());
            }

            // korean birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith("님의 생일")) {
                return line.substring("SUMMARY:".length(), line.length()- "님의 생일".length());
            }

            // simplified chinese, birthday of
            if (line.startsWith("SUMMARY:") && line.endsWith(" 的生日")) {
                return line.substring("SUMMARY:".length(), line.length()- " 的生日".length());
            }

            // traditional chinese, birthday of
            if (line.startsWith("SUMMARY:") && line.endsWith(" 的生日")) {
                return line.substring("SUMMARY:".length(), line.length()- " 的生日".length());
            }

            // chinese, birthday_of
            if (line.startsWith("SUMMARY:") && line.endsWith(" 的生日")) {
                return line.substring("SUMMARY:".length(), line.length()- " 的生日".length());
            }

            //japanese birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith("さんの誕生日")) {
                return line.substring("SUMMARY:".length(), line.length()- "さんの誕生日".length());
            }

            //japanese birthdays
            if (line.startsWith("SUMMARY:") && line.endsWith("さんの誕生日")) {
                return line.substring("SUMMARY:".length(), line.length()- "さんの誕生日".length());
            }

            // Used when no check matched. It assumes the English ending and cuts off its 11
            // characters. A line shorter than 19 characters throws here and is returned unchanged
            // by the catch.
            return line.substring("SUMMARY:".length(), line.length()- "'s birthday".length());


        }catch(Exception e){
            // name still holds the unmodified input, so a failed match gives back the whole line,
            // "SUMMARY:" included.
            return name;
        }

    }





}
