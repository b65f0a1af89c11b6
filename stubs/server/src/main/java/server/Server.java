// Stand-in for the app's REST back end (placeholder; the endpoints come with the back-end issue).
package server;

public class Server {
    public static void main(String[] args) {
    }
}
