/*
 * Common Fragment base type that adds no members of its own.
 */
package com.brilarix.app.tps.view.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
