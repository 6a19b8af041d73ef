package com.obvira.daemon.infrastructure.node;

import com.obvira.daemon.infrastructure.node.self.Self;

public class Nodes {

    private static final Self self = new Self();

    /**
     * The node this daemon runs on.
     */
    public static Self getSelf() {
        return self;
    }
}
