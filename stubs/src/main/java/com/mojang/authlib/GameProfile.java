// Stand-in of authlib's GameProfile (see README).
package com.mojang.authlib;

import java.util.*;

public record GameProfile(UUID getId, String getName) {}
