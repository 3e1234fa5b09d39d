/*
 * Stores OfflineLocation objects in the default Realm database, and reads or clears them. Each
 * method opens its own Realm instance and closes it before returning, so the methods can be called
 * in any order. Reads return detached copies, which the caller can use after the close.
 */
package com.mitanex.b12schoolbus.localStorage;

import com.mitanex.b12schoolbus.api.objects.OfflineLocation;

import io.realm.Realm;

import java.util.List;

public class RealmDB {

    /**
     * The finally block closes realm1 whether the transaction commits or fails, so each call
     * releases the instance it opened.
     */
    public static void saveOfflineLocationLocally(final OfflineLocation offlineLocation) {
        Realm realm1 = Realm.getDefaultInstance();
        try {
            // If execute throws, executeTransaction cancels the write; the exception is printed
            // here and not passed on, as the caller is already the upload's fallback.
            realm1.executeTransaction(new Realm.Transaction() {

                @Override
                public void execute(Realm realm) {
                    realm.copyToRealm(offlineLocation);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm1.close();
        }
    }

    /**
     * Returns only the locations whose tripInstanceId field equals the argument, or an empty list,
     * not null, when none match.
     */
    public static List<OfflineLocation> getSavedOfflineLocation(int tripInstanceId) {
        Realm realm1 = Realm.getDefaultInstance();
        // copyFromRealm detaches the results, so the list outlives this Realm instance.
        List<OfflineLocation> offlineLocation = realm1.copyFromRealm(realm1.where(OfflineLocation.class)
                .equalTo("tripInstanceId", tripInstanceId)
                .findAll());
        realm1.close();
        return offlineLocation;
    }

    public static List<OfflineLocation> getAllSavedOfflineLocation() {
        Realm realm1 = Realm.getDefaultInstance();
        List<OfflineLocation> offlineLocation = realm1.copyFromRealm(realm1.where(OfflineLocation.class)
                .findAll());
        realm1.close();
        return offlineLocation;
    }

    /**
     * Removes every OfflineLocation row in one transaction; if it fails, nothing is deleted and
     * the exception is only printed.
     */
    public static void deleteAllOfflineLocation() {
        Realm realm1 = Realm.getDefaultInstance();

        try {
            realm1.executeTransaction(new Realm.Transaction() {

                @Override
                public void execute(Realm realm) {
                    realm.delete(OfflineLocation.class);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm1.close();
        }
    }




}
