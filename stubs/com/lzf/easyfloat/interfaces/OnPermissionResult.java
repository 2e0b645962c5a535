// Stand-in for EasyFloat (com.github.princekin-f:EasyFloat), which no registry here serves.
// The answer to a request for the draw-over-other-apps permission.
package com.lzf.easyfloat.interfaces;

public interface OnPermissionResult {
    void permissionResult(boolean isOpen);
}
