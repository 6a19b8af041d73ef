/*
 * Declares a container type whose create method has an empty body.
 */
package com.obvira.daemon.docker.container;

public class DockerContainer
{
    public void create()
    {
    }
}
