// Stand-in of authlib's GameProfile for the host (see README).
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID getId, String getName) {}
