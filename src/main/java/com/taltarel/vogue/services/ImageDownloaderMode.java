/*
 * Modes passed to ImageDownloaderService.setMode to choose its download behaviour.
 */
package com.taltarel.vogue.services;

public enum ImageDownloaderMode {

    NO_ASYNC_TASK,
    
    NO_DOWNLOADED_DRAWABLE,
    
    CORRECT;
}
