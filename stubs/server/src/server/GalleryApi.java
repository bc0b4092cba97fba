// Stand-in school portal: photo galleries, photo tagging and documents.
package server;

class GalleryApi {
    static void register(PortalServer s) {
    }
}
