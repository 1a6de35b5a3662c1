package com.zaltato.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class SortOrderTest {

    @Test
    public void townsSortHighestIdFirstSoTheFirstIsTheLatest() {
        ArrayList<Town> towns = new ArrayList<>();
        for (int id : new int[]{7, 42, 3}) {
            Town town = new Town();
            town.setId(id);
            towns.add(town);
        }

        Collections.sort(towns);

        assertEquals(Arrays.asList(42, 7, 3), Arrays.asList(towns.get(0).getId(), towns.get(1).getId(), towns.get(2).getId()));
    }

    @Test
    public void notificationsSortNewestIdFirst() {
        ArrayList<Notification> notifications = new ArrayList<>();
        for (int id : new int[]{1, 3, 2}) {
            Notification notification = new Notification();
            notification.setId(id);
            notifications.add(notification);
        }

        Collections.sort(notifications);

        assertEquals(Arrays.asList(3, 2, 1), Arrays.asList(notifications.get(0).getId(), notifications.get(1).getId(), notifications.get(2).getId()));
    }

    @Test
    public void modelsSortByDescriptionIgnoringCase() {
        ArrayList<Model> models = new ArrayList<>();
        for (String desc : new String[]{"cooler B", "Air", "Cooler A"}) {
            Model model = new Model();
            model.setDesc(desc);
            models.add(model);
        }

        Collections.sort(models);

        assertEquals(Arrays.asList("Air", "Cooler A", "cooler B"), Arrays.asList(models.get(0).getDesc(), models.get(1).getDesc(), models.get(2).getDesc()));
    }
}
