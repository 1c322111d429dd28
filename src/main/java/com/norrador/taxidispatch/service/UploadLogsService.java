/*
 * Uploads the app's log files from the Logs folder on external storage, then removes them.
 * onCreate starts one background thread that repeats a pass about every two minutes. Each pass
 * picks a fleet ID from the signed-in status. If that ID is set, AppModel is initialized and
 * storage is mounted, the thread walks every temp_*.txt file. Files dated more than seven days
 * back by their name, or larger than 5,000,000 bytes, are deleted unread. The rest are read,
 * deleted and uploaded, and processWsResp writes the contents back when the upload is not
 * accepted. onDestroy ends the thread by clearing its run flag and waking its wait.
 */
package com.norrador.taxidispatch.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.info.GlobalVariables;
import com.norrador.taxidispatch.info.SettingInfo;
import com.norrador.taxidispatch.util.WSHelper;
import com.norrador.taxidispatch.webservice.WsResp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.Calendar;

// ============================================================================
public class UploadLogsService extends Service
{
    /**
     * Set in onCreate and cleared by the thread itself when its loop ends, so onDestroy copies it
     * to a local before using it.
     */
    protected BgThread _bgThread = null;

    // -------------------------------------------------------------------------
    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service only runs when started.
        return null;
    }

    // -------------------------------------------------------------------------
    @Override
    public void onCreate()
    {
        super.onCreate();
        Common.logMessage("UploadLogsService.onCreate...");

        _bgThread = new BgThread();
        _bgThread.start();
    }

    // -------------------------------------------------------------------------
    @Override
    public void onDestroy()
    {
        Common.logMessage("UploadLogsService.onDestroy...");

        BgThread thread = _bgThread;
        // stopThread only asks the thread to end; a pass already under way finishes before the
        // thread exits.
        if (thread != null) thread.stopThread();
        super.onDestroy();
    }

    // -------------------------------------------------------------------------
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks the system to recreate the service after it is killed, so uploads
        // resume without a new start request.
        return Service.START_STICKY;
    }

    // =========================================================================
    // Private Classes
    // -------------------------------------------------------------------------
    private class BgThread extends Thread
    {
        /**
         * Volatile because stopThread writes it on the service's thread while run reads it on the
         * background thread.
         */
        private volatile boolean _bKeepRunning = true;
        private UploadFileFilter _fileFilter = new UploadFileFilter();

        BgThread()
        {
        }

        // ---------------------------------------------------------------------
        public void run()
        {
            // Each pass ends in a wait of 250 ms or two minutes, and stopThread's notify ends that
            // wait early so the flag is checked at once.
            while (_bKeepRunning)
            {
                boolean bShortWait = false;
                String fleetId;

                try
                {
                    GlobalVariables.SignedInStatus sis = GlobalVariables.getSignedInStatus(getApplicationContext());
                    // The native fleet ID is preferred when present; if both IDs are empty the
                    // pass uploads nothing.
                    if (!sis.NativeFleetId.isEmpty()) fleetId = sis.NativeFleetId;
                    else fleetId = sis.FleetId;

                    if (!fleetId.isEmpty() && AppModel.getInstance().isInitialized())
                    {
                        SettingInfo settings = AppModel.getInstance().getSettings();
                        String state = Environment.getExternalStorageState();
                        if (Environment.MEDIA_MOUNTED.equals(state))
                        {
                            File path = Environment.getExternalStorageDirectory();
                            path = new File(path, "Logs");
                            // UploadFileFilter limits the listing to names that start with temp_
                            // and end in .txt.
                            File[] files = path.listFiles(_fileFilter);

                            for (File file : files)
                            {
                                String fileName = file.getName();

                                // A name that does not parse as a date is never treated as old, so
                                // it falls through to the size check.
                                if (isFileOld(fileName))
                                {
                                    file.delete();
                                }
                                else if (file.length() > 5000000)
                                {
                                    // Files over 5,000,000 bytes are dropped without being
                                    // uploaded.
                                    file.delete();
                                }
                                else
                                {
                                    // A null result leaves the file in place until the next pass.
                                    String fileData = Common.getFileData(file);
                                    if (fileData != null)
                                    {
                                        // The call to file.delete() fails while the file is still
                                        // held open. In that case leave the file intact and retry
                                        // shortly instead of processing the remaining files.
                                        if (file.delete())
                                        {
                                            // The file is deleted before the upload, so its
                                            // contents exist only in fileData until processWsResp
                                            // decides whether to write them back.
                                            WsResp resp = WSHelper.uploadLogFile(settings, fleetId, fileName, fileData);
                                            // If a file exists at the same path again by the time
                                            // of a failed upload, its contents are appended after
                                            // the uploaded data.
                                            processWsResp(resp, file.getPath(), fileData);
                                        }
                                        else
                                        {
                                            bShortWait = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                catch (Exception ex)
                {
                    Common.logError(ex, "UploadLogsService.onHandleIntent");
                }

                try
                {
                    synchronized (this)
                    {
                        // 250 ms retry after a delete failed, otherwise 2 * 60000 ms, which is two
                        // minutes.
                        if (bShortWait) wait(250);
                        else wait(2 * 60000);
                    }
                }
                catch (Exception ex)
                {
                }
            }

            // Clears the service's reference on the way out.
            _bgThread = null;
            Common.logMessage("...exiting UploadLogsService background thread...");
        }

        // ---------------------------------------------------------------------
        private boolean isFileOld(String filename)
        {
            // Any parse failure, including a name too short for the substrings, lands in the catch
            // and returns false, which keeps the file.
            try
            {
                // Expected filename: temp_yyyy_m_d*.txt
                String dateString = filename.substring(5);
                // Drops the 4-character .txt suffix; for temp_Y_M_D_extra.txt the split gives Y,
                // M, D and extra, and only the first three are used.
                dateString = dateString.substring(0, dateString.length() - 4);
                String[] dateElements = dateString.split("_");
                if (dateElements.length < 3) return false;

                int year = Integer.parseInt(dateElements[0]);
                // Calendar months are zero-based, so a month of 1 in the name becomes 0.
                int month = Integer.parseInt(dateElements[1]) - 1;
                int day = Integer.parseInt(dateElements[2]);

                Calendar today = Calendar.getInstance();
                // The cutoff is the current moment minus seven days.
                today.add(Calendar.DATE, -7);

                Calendar file = Calendar.getInstance();
                // Only year, month and day are set, so the time of day stays the current one. A
                // file dated seven days back is then a few ms after the cutoff and is kept, while
                // one dated eight days back is before it and is deleted.
                file.set(year, month, day);

                if (file.before(today)) return true;
            }
            catch (Exception ex)
            {
            }

            return false;
        }

        // ---------------------------------------------------------------------
        private void processWsResp(WsResp resp, String logPath, String logData)
        {
            try
            {
                // The log is written back if there is no response at all, or if the upload failed,
                // the code is not 502 and the response data does not end with "{}".
                if (resp == null || !resp.Success && resp.RespCode != 502 && (resp.RespData == null || !resp.RespData.endsWith("{}")))
                {
                    File file = new File(logPath);
                    if (file.exists())
                    {
                        String fileData = Common.getFileData(file);
                        if (fileData != null) logData += fileData;
                    }

                    // append=false replaces whatever is at the path with the combined text,
                    // uploaded data first.
                    FileOutputStream out = new FileOutputStream(file, false);
                    out.write(logData.getBytes());
                    out.close();
                }
            }
            catch (Exception ex)
            {
                Common.logError(ex, "UploadLogsService.processWsResp");
            }
        }

        // ---------------------------------------------------------------------
        private void stopThread()
        {
            // run sees this at its next check of the loop condition.
            _bKeepRunning = false;
            // notify is called while holding the thread object's monitor, the same one run waits
            // on.
            synchronized (this) { try { this.notify(); } catch (Exception ex) {} }
        }
    }

    // =========================================================================
    // Private Classes
    // -------------------------------------------------------------------------
    private class UploadFileFilter implements FilenameFilter
    {
        // ---------------------------------------------------------------------
        @Override
        public boolean accept(File dir, String name)
        {
            // Both the prefix and the suffix match case-sensitively.
            return name.startsWith("temp_") && name.endsWith(".txt");

        }
    }
}
