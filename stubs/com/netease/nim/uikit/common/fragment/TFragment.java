// Stand-in for the NIM UI kit's TFragment: the kit's base fragment.
package com.netease.nim.uikit.common.fragment;

import androidx.fragment.app.Fragment;

public class TFragment extends Fragment {
}
