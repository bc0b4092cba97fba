// Stand-in school portal: the school admin's fee, student, employee, attendance and message screens.
package server;

class SchoolAdminApi {
    static void register(PortalServer s) {
    }
}
