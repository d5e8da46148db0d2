/*
 * Package-private subclass of StringResources.Base that adds no members.
 */
package sms;

final class LibraryBridge extends StringResources.Base {
    protected LibraryBridge() {
    }
}
