// Stand-in school portal: the admin's, bus driver's and security guard's screens.
package server;

class TransportApi {
    static void register(PortalServer s) {
    }
}
