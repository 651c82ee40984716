// Stand-in for the support library's controller info (MediaSessionManager.RemoteUserInfo) carried by
// the session handler's message 1. Nothing here reads its contents, so it has no members.
package session;

public class SessionEvent {
}
