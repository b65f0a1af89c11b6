// Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2): the members this app calls.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Runtime permissions as Observables. Permissions already granted are answered at once; the others
 * are asked through a headless fragment added to the activity's (or fragment's child) fragment
 * manager, and answered from its onRequestPermissionsResult.
 */
public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    /** The fragment needs to be attached only when a request is made. */
    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private Context context() {
        return activity != null ? activity : fragment.requireContext();
    }

    private FragmentManager fragmentManager() {
        return activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One Permission per name, in the order given, once all are answered. */
    public Observable<Permission> requestEach(String... permissions) {
        // Given no names, this stub completes at once with no Permission, and request then gives
        // true; the library throws IllegalArgumentException for an empty request.
        return Observable.create(emitter -> {
            List<String> toAsk = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    toAsk.add(permission);
                }
            }
            if (toAsk.isEmpty()) {
                for (String permission : permissions) {
                    emitter.onNext(new Permission(permission, true, false));
                }
                emitter.onComplete();
                return;
            }
            askingFragment().request(toAsk.toArray(new String[0]), answers -> {
                for (String permission : permissions) {
                    Permission answer = answers.get(permission);
                    emitter.onNext(answer != null ? answer : new Permission(permission, isGranted(permission), false));
                }
                emitter.onComplete();
            });
        });
    }

    /**
     * One Permission for them all, once all are answered: named by the names joined with ", ",
     * granted when each is, and asking again allowed when any may be asked again.
     */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return requestEach(permissions).toList().map(answers -> {
            List<String> names = new ArrayList<>();
            boolean granted = true;
            boolean rationale = false;
            for (Permission answer : answers) {
                names.add(answer.name);
                granted &= answer.granted;
                rationale |= answer.shouldShowRequestPermissionRationale;
            }
            return new Permission(String.join(", ", names), granted, rationale);
        }).toObservable();
    }

    /** true when every one of the permissions is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    private RxPermissionsFragment askingFragment() {
        FragmentManager manager = fragmentManager();
        RxPermissionsFragment asking = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (asking == null) {
            asking = new RxPermissionsFragment();
            try {
                manager.beginTransaction().add(asking, TAG).commitNow();
            } catch (IllegalStateException busy) {
                // Inside another transaction: the fragment is added when that one ends, and asks then.
                manager.beginTransaction().add(asking, TAG).commitAllowingStateLoss();
            }
        }
        return asking;
    }
}
