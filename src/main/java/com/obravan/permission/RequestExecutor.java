/*
 * Deferred request step that a Rationale calls to go ahead.
 */
package com.obravan.permission;

public interface RequestExecutor {
    void execute();
}
