// Stand-in school portal: daycare and meals.
package server;

class DaycareApi {
    static void register(PortalServer s) {
    }
}
