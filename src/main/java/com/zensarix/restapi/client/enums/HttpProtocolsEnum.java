package com.zensarix.restapi.client.enums;

/**
 * The constant names are the address schemes, so printing one gives "http" or "https".
 */
public enum HttpProtocolsEnum
{
    http,
    https
}
