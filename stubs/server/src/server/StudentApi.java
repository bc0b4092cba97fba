// Stand-in school portal: the student's screens.
package server;

class StudentApi {
    static void register(PortalServer s) {
    }
}
