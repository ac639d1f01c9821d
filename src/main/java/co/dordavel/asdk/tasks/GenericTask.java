package co.dordavel.asdk.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;

import co.dordavel.asdk.R;
import co.dordavel.asdk.activities.LoginActivity;
import co.dordavel.asdk.activities.ScanQr;
import co.dordavel.asdk.activities.SplashActivity;
import co.dordavel.asdk.app.SessionData;
import co.dordavel.asdk.app.UserData;
import co.dordavel.asdk.interfaces.OnTaskCompleted;
import co.dordavel.asdk.utils.Network;
import co.dordavel.asdk.web.RequestClient;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * <p>
 *     Abstract task to manage async request to the
 *     web services
 * </p>
 *
 */
public abstract class GenericTask extends AsyncTask<Void, Void, Void> {

    //Activity or other object that wants to handle the response of async tasks
    private OnTaskCompleted listener;

    //Context to check if the device is connected bebore execute
    private Context context;
    /**
     * Handed back in every listener callback so the caller can tell which task finished.
     */
    private String taskIdentifier; //to know who launch this task
    public RequestClient webRequestClient; //object manage the  connection with the web services
    private ProgressDialog progressDialog = null;
    /**
     * True only for tasks built with the OnTaskCompleted constructor; progressDialog stays null
     * there, so every dialog use is guarded by this flag.
     */
    private boolean isBackGroundTask = true;
    private boolean handleFailureCause = true; //to check if the task has to handle failures or not
    private String progressMessage;
    /**
     * Counts requests sent plus offline waits; the retry message also shows it.
     */
    private int attemptCounter;
    /**
     * Defaults to 3 here; the background constructor leaves it 0, so those tasks send one request
     * unless setTaskAttempts is called.
     */
    private int taskAttempts;
    private Activity activity;
    private String attemptsMessage;
    private Gson gson = new Gson();

    /**
     * The activity must implement OnTaskCompleted, or the cast below throws ClassCastException.
     */
    public GenericTask(String taskIdentifier, Activity activity, String endpoint, String method) {
        listener = (OnTaskCompleted) activity;
        // A non-null context selects the branch in doInBackground that checks connectivity and
        // waits while offline.
        this.context = activity.getApplicationContext();

        this.taskIdentifier = taskIdentifier;
        webRequestClient = new RequestClient(endpoint, method);
        isBackGroundTask = false;

        progressDialog = new ProgressDialog(activity);
        progressMessage = (String) activity.getResources().getText(R.string.progress_message_running_task);
        // The user cannot dismiss the dialog; it stays until onPostExecute.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        this.activity = activity;
        attemptCounter = 0;
        taskAttempts = 3;
        attemptsMessage = (String) activity.getResources().getText(R.string.attempt);
        // Built once so onProgressUpdate only appends the counter: the progress text, ". ", the
        // attempt text, ": " and a number such as 2.
        attemptsMessage = ". " + attemptsMessage + ": ";
    }

    /**
     * Class de constructor for those tasks that run in background
     * @param taskIdentifier - Id of the current task.
     * @param caller - Object that created the task
     * @param endpoint - Endpoint to consume.
     * @param method - Method to use, ex: GET, POST.
     */
    public GenericTask(String taskIdentifier, OnTaskCompleted caller, String endpoint, String method) {
        // A null context selects the doInBackground branch with no connectivity check;
        // progressDialog and activity stay null.
        this.context = null;
        this.listener = caller;
        this.taskIdentifier = taskIdentifier;
        webRequestClient = new RequestClient(endpoint, method);
        // Failures always go straight to onTaskFailure, with no login dialog and no finishing of
        // activities.
        setHandleFailureCause(false);
    }

    /**
     * Adds a new param to the web request client.
     *
     * @param name to add.
     * @param value to add.
     */
    public void addParam(String name, Object value) {
        // MULTIPARTFORMPOST values go to the form; every other method gets value.toString() as a
        // URI param, so a null value throws NullPointerException there.
        switch (webRequestClient.getMethod()) {
            case "MULTIPARTFORMPOST": {
                webRequestClient.addFormParam(name, value);
                break;
            }
            default: {
                webRequestClient.addUriParam(name, value.toString());
                break;
            }
        }
    }

    /**
     * Set if the activity or fragment will handle the failure cause
     * @param handleFailureCause
     */
    public void setHandleFailureCause(boolean handleFailureCause) {
        this.handleFailureCause = handleFailureCause;
    }

    /**
     * Set the object to send as json
     * @param content
     */
    public void setContent(Object content) {
        // Serialized right away; changes made to the object after this call are not sent.
        webRequestClient.setContent(gson.toJson(content));
    }

    /**
     * Returns the response object
     * @param type the object type specified
     * @return
     */
    public <T> T getResponse(Type type) {
        // Parses whatever body the client holds; call it after a successful request, as
        // handleSuccess does.
        return this.gson.fromJson(this.webRequestClient.getResponse(), type);
    }

    /**
     * Returns the value of this response header
     * @param headerName
     * @return
     */
    public String getResponseHeader(String headerName) {
        return this.webRequestClient.getResponseHeader(headerName);
    }

    /**
     * Set the description of the progress dialog for this task if we can handle the message
     * @param progressMessage
     */
    public void setProgressMessage(final String progressMessage) {
        this.progressMessage = progressMessage;
    }

    /**
     * Failure causes 100 and 101 are retried while attemptCounter < taskAttempts, so a value of 3
     * allows up to 4 requests and 0 means exactly one.
     */
    public void setTaskAttempts(int taskAttempts) {
        this.taskAttempts = taskAttempts;
    }

    /**
     * Default async task method execution to show the progress dialog
     */
    @Override
    protected void onPreExecute() {
        if (!isBackGroundTask) {
            // Exceptions while showing the dialog are swallowed so the request still runs.
            try {
                progressDialog.setMessage(progressMessage);
                progressDialog.show();
            } catch (Exception e) {
                //
            }
        }
        // Headers are added on the UI thread just before the request; the token is added only when
        // one is set.
        if(SessionData.getInstance().getSessionToken() != null)
            this.webRequestClient.addHeader("Authorization", SessionData.getInstance().getSessionToken());
        if(!"".equals(UserData.getInstance().getId()))
            this.webRequestClient.addHeader("UserId", UserData.getInstance().getId());
    }

    /**
     * Default task implementation for background execution
     * @param nothing
     * @return
     */
    @Override
    protected Void doInBackground(Void... nothing) {
        boolean attemptAgain = false;
        attemptCounter = 0;
        do {
            if(context == null) { // Background task without validation
                webRequestClient.execute();

                if(
                        !webRequestClient.wasSuccessful() &&
                        (webRequestClient.getFailureCause() == 101 ||
                        webRequestClient.getFailureCause() == 100) &&
                        attemptCounter < this.taskAttempts
                ) {
                    attemptAgain = true;
                } else {
                    attemptAgain = false;
                }
            }
            else {  // Normal task with error validation
                if(Network.isConnected(context))
                {
                    webRequestClient.execute();

                    if(
                            !webRequestClient.wasSuccessful() &&
                            (webRequestClient.getFailureCause() == 101 ||
                            webRequestClient.getFailureCause() == 100) &&
                            attemptCounter < this.taskAttempts
                    ) {
                        attemptAgain = true;
                    } else {
                        attemptAgain = false;
                    }

                }
                else
                {
                    // Offline: the task waits 10 s without sending. With taskAttempts 3 that is up
                    // to four waits, 40 s, before it stops with no request made; offline waits and
                    // request retries share one counter.
                    attemptAgain = true;
                    SystemClock.sleep(10000);
                    //stop retrying once the attempts are exhausted
                    if (attemptCounter >= this.taskAttempts){
                        attemptAgain = false;
                    }
                }
            }
            // Incremented after every request or wait, so the retry checks above see the value
            // from before this pass.
            attemptCounter++;
            //Publish progress when the dialog is creates and isn't a background process
            // (it means when the previous request to the server failed)
            if (!isBackGroundTask && progressDialog.isShowing() && attemptCounter > 1)
                publishProgress();
        } while (attemptAgain || attemptCounter == 0);

        return null;
    }

    /**
     * Updates the display message of the progress dialog
     * @param nothing
     */
    protected void onProgressUpdate(Void... nothing){
        // The counter is appended only from the second pass on; with counter 2 the message ends in
        // ": 2".
        if (attemptCounter > 1)
            progressDialog.setMessage(progressMessage + attemptsMessage + String.valueOf(attemptCounter));
    }

    /**
     * Actions to execute at the task end
     * @param nothing
     */
    @Override
    protected void onPostExecute(Void nothing) {
        //To dismiss the dialog if isn't a background process
        if ( !isBackGroundTask && progressDialog.isShowing()){
            try {
                if (progressDialog != null) progressDialog.dismiss();
            } catch (final Exception e) {
                //
            }
        }

        // handleSuccess runs before onTaskSuccessful so subclasses can store parsed results, such
        // as FileDeleteTask.RequestResult, before the listener reads them.
        if(webRequestClient.wasSuccessful()) {
            this.handleSuccess();
            if(listener != null)
                listener.onTaskSuccessful(taskIdentifier);
        } else {
            // Any exception from here on, including one from listener callbacks or casts, is
            // caught and dropped, and the listener then gets no callback.
            try {
                // Executes the error pre state handler of the task
                this.handleFailure();
                // Check if the task has to handle the error or not
                if ( handleFailureCause ) {
                    // Only the activity constructor reaches this switch; the cases below cast the
                    // listener to Activity.
                    switch (webRequestClient.getFailureCause()){
                        // Cause 401: a non-cancelable dialog leads to LoginActivity and finishes
                        // the listener; onTaskFailure is not called.
                        case 401:
                            AlertDialog.Builder builder = new AlertDialog.Builder((Activity) listener);
                            builder.setMessage(R.string.login_redirect_message)
                                    .setTitle(R.string.authorization_error)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.accept,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Go to the LoginActivity
                                                    Intent intent = new Intent(((Activity) listener), LoginActivity.class);
                                                    ((Activity) listener).startActivity(intent);
                                                    // Finish the activity that Go to the LoginActivity
                                                    ((Activity) listener).finish();
                                                }
                                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                            break;

                        // Cause 403: the listener activity is finished first and then still
                        // receives onTaskFailure.
                        case 403:
                            ((Activity) listener).finish();
                            listener.onTaskFailure(taskIdentifier, "Error " + webRequestClient.getErrorMessage());
                            break;

                        // Cause 408 on a splash or login screen that is not finishing opens ScanQr
                        // only when the session version is 0 or less; otherwise nothing is
                        // reported.
                        case 408:
                            if ((activity.getClass().getName() == SplashActivity.class.getName() && !((SplashActivity) activity).isFinishing()) ||
                                    (activity.getClass().getName() == LoginActivity.class.getName() && !((LoginActivity) activity).isFinishing())) {
                                //initialize QR activity to scan the service
                                if(SessionData.getInstance().getVersion() <= 0) {
                                    Intent qrIntent = new Intent(activity, ScanQr.class);
                                    activity.startActivity(qrIntent);
                                    activity.finish();
                                }
                            } else {
                                // This message has no "Error " prefix, unlike the other failure
                                // paths.
                                listener.onTaskFailure(taskIdentifier, webRequestClient.getErrorMessage());
                            }
                            break;

                        default:
                            listener.onTaskFailure(taskIdentifier, "Error " + webRequestClient.getErrorMessage());
                            break;
                    }
                } else {
                    // Background tasks always land here.
                    listener.onTaskFailure(taskIdentifier, "Error " + webRequestClient.getErrorMessage());
                }
            } catch (Exception e) {
                //
            }
        }
    }

    /**
     * Implementation to handle the success request
     */
    public abstract void handleSuccess();

    /**
     * Implementation to handle the failure request
     */
    public abstract void handleFailure();
}
