// Stand-in for Realm Java's io.realm.RealmObject: the base class of the objects the in-memory
// Realm stand-in stores. Subclasses need a no-argument constructor (used to copy them).
package io.realm;

public abstract class RealmObject {
}
