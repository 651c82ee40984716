// Stand-in for the support library's controller info (MediaSessionManager.RemoteUserInfo) carried by
// the session handler's message 1.
package session;

public class SessionEvent {
    public final String packageName;
    public final int pid;
    public final int uid;

    public SessionEvent(String packageName, int pid, int uid) {
        this.packageName = packageName;
        this.pid = pid;
        this.uid = uid;
    }
}
