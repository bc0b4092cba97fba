// Stand-in school portal: inventory, purchasing, billing and allotment.
package server;

class InventoryApi {
    static void register(PortalServer s) {
    }
}
