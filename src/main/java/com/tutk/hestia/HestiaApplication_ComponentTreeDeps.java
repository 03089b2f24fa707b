package com.tutk.hestia;

/**
 * Class containing the component dependencies of Hilt generated components.
 */
public final class HestiaApplication_ComponentTreeDeps {
}
