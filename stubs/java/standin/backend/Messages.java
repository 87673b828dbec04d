package standin.backend;

/**
 * Part of the backend stand-in: the messages paths (see Backend).
 */
final class Messages {

    private Messages() {
    }

    static void register(Backend b) {
    }
}
