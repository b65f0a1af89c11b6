// Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2): the members this app calls.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The headless fragment RxPermissions asks through; it hands each answer back by request code. */
public class RxPermissionsFragment extends Fragment {

    interface Answer {
        void onAnswer(Map<String, Permission> permissions);
    }

    private static final class Pending {
        final String[] permissions;
        final Answer answer;

        Pending(String[] permissions, Answer answer) {
            this.permissions = permissions;
            this.answer = answer;
        }
    }

    private final Map<Integer, Answer> answers = new HashMap<>();
    private final List<Pending> notYetAsked = new ArrayList<>();
    private int nextRequestCode = 1;

    void request(String[] permissions, Answer answer) {
        if (!isAdded()) {
            notYetAsked.add(new Pending(permissions, answer));
            return;
        }
        // This stub numbers requests 1 to 255 in turn and keys the answers by that code. The
        // library asks with one fixed code, keeps a subject per permission name and calls
        // setRetainInstance(true) on itself.
        int requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode % 0xff + 1;
        answers.put(requestCode, answer);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Pending> pending = new ArrayList<>(notYetAsked);
        notYetAsked.clear();
        for (Pending p : pending) {
            request(p.permissions, p.answer);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Answer answer = answers.remove(requestCode);
        if (answer == null) {
            return;
        }
        Map<String, Permission> result = new HashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            boolean rationale = !granted && shouldShowRequestPermissionRationale(permissions[i]);
            result.put(permissions[i], new Permission(permissions[i], granted, rationale));
        }
        answer.onAnswer(result);
    }
}
