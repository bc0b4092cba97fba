// Stand-in school portal: the parent's screens.
package server;

class ParentApi {
    static void register(PortalServer s) {
    }
}
