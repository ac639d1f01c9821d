package co.dordavel.asdk.interfaces;

/**
 * <p>
 *     Interface to manage the Async tasks
 *     implemented by every activity that needs
 *     to manage a specific task
 * </p>
 *
 */
public interface OnTaskCompleted {
    /**
     * The task finished successfully
     * @param taskIdentifier
     */
    public void onTaskSuccessful(String taskIdentifier);

    /**
     * The task finished with a failure
     * @param taskIdentifier The task identifier given at the moment of creation
     * @param message
     */
    public void onTaskFailure(String taskIdentifier, String message);
}
