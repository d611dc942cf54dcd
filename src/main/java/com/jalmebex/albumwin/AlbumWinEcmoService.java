/*
 * Empty EcmoService subclass that AlbumWinService passes when entering the foreground.
 */
package com.jalmebex.albumwin;

import com.jalmebex.floating.EcmoService;

public class AlbumWinEcmoService extends EcmoService {
}
