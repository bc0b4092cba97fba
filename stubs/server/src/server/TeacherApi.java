// Stand-in school portal: the teacher's screens.
package server;

class TeacherApi {
    static void register(PortalServer s) {
    }
}
