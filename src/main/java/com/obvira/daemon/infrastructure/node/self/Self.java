/*
 * The local node, holding one Status built with a reference back to it.
 */
package com.obvira.daemon.infrastructure.node.self;

public class Self {

    private final Status status = new Status(this);

    public Status getStatus() {
        return this.status;
    }
}
